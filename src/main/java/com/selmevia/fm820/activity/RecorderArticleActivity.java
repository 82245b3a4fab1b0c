/*
 * Shows the articles of one past date, which arrives as "past_date" and also becomes the action
 * bar title. On each resume with a non-blank date, it first fetches the article config and keeps
 * the tags whose category is "TAG". It then requests the articles for that date and replaces the
 * adapter's rows with the result. A blank date shows the blank page and sends no request. Tapping
 * a row builds an Article from that row and opens ArticleDetailsAloneActivity.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.ArticlePastGroupEntity;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.RecorderArticleAdapter;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.BlankPage;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 文章往期记录activity
 */
public class RecorderArticleActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ActionBar actionBar;
	private ListView lvRecord;
	private RecorderArticleAdapter adapter;
	private List<ArticlePastEntity> articlePastEntityList;
	
	private List<ArticlePastGroupEntity> articleList;
	/**
	 * The same list object is given to the adapter's constructor and is cleared and refilled in
	 * place by each config response.
	 */
	private List<ArticleTag> articleTagList = null;
	private BlankPage blankPage;
	private String pastDate = "";
	
	@Override
	protected void onReceiveArguments(Bundle bundle) {
		// Overwrites the empty default; Bundle.getString returns null when the key is absent.
		pastDate = bundle.getString("past_date");
	}
	
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_recorder_article);
		mContext = this;
	}

	@Override
	protected void onInitilizeView() {
		articleTagList = new ArrayList<ArticleTag>();
		articleList = new ArrayList<ArticlePastGroupEntity>();
		articlePastEntityList = new ArrayList<ArticlePastEntity>();
		
		actionBar = (ActionBar) findViewById(R.id.ab_record_title);
		lvRecord = (ListView) findViewById(R.id.lv_record_list);
		blankPage = (BlankPage) findViewById(R.id.bp_record);
		
		// The adapter starts with the tag list, and modifyList later supplies its article rows.
		adapter = new RecorderArticleAdapter<>(mContext, articleTagList);
		lvRecord.setAdapter(adapter);
		
		actionBar.setCenterTextStyle(R.style.text_f_36_c333);
		StringUtils.setTextFont(actionBar.getTvTitle(), Typeface.SANS_SERIF, Typeface.ITALIC);
		actionBar.setTitle(pastDate);
		
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back to this screen fetches the config and the
		// articles again.
		if(StringUtils.isBlank(pastDate)){
			blankPage.setVisibility(View.VISIBLE);
			lvRecord.setVisibility(View.GONE);
		}else{
			blankPage.setVisibility(View.GONE);
			lvRecord.setVisibility(View.VISIBLE);
			loadConfigDataForServer();
		}
	}
	
	
	private void setListener(){
		actionBar.setOnClickListener(this);
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are cast to ArticlePastEntity, the type refreshContentView hands to the
				// adapter.
				ArticlePastEntity item = (ArticlePastEntity) adapter.getItem(position);
				Intent intent = new Intent(RecorderArticleActivity.this.mContext, ArticleDetailsAloneActivity.class);
				// readcount is converted to a String because cloneArticleObject takes text in that
				// position.
				Article articleEntiy = Article.cloneArticleObject(
					item.id,
					item.block_id,
					item.title,
					item.descs,
					item.post,
					item.dayorder,
					item.block_name,
					String.valueOf(item.readcount),
					item.isfavorite,
					item.isread);
				
				intent.putExtra("params_article", articleEntiy);
				startActivity(intent);
			}
		});
	}
	
	private void loadConfigDataForServer(){
		OKHttpArticleImpl.newInstance(mContext).getArticleConfig(new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {
			@Override
			public void onError(ErrorInfo errorInfo) {
				// No articles are requested, so the empty page appears as after a failed article
				// request.
				if(adapter.getList().size()  <= 0){
					blankPage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(ArticleConfig response) {
				 // The tag list is rebuilt only when the response carries tags; otherwise the
				 // previous tags stay. The article list is requested either way.
				 if(response.tag != null){
					 articleTagList.clear();
					 
					 for(ArticleTag tag : response.tag){
						 if("TAG".equals(tag.category)){
							 articleTagList.add(tag);
						 }
					 }
				 }
				 loadArticleContentPastList(pastDate);
			}
		});
	}
	
	
	
	public void loadArticleContentPastList(String periodDate){
		// A blank date sends no request and leaves the screen as it is.
		if(!StringUtils.isBlank(periodDate)){
			// A date D becomes the range "D,D", so the server is asked for a span that starts and
			// ends on that same date.
			String loadDate = dealWithDate(periodDate);
	        OKHttpMeCenterImpl.newInstance(mContext).contentListDate(JHUserSession.userId , JHUserSession.sid , loadDate , new JHHttpSenderController.JHViewSenderCallback<ArticlePastGroupEntity>() {
	            @Override
	            public void onError(ErrorInfo errorInfo) {
	            	Log.e("===", "load record failed ,failed info:" + errorInfo.msg);
	            	// The blank page appears only if the adapter holds no rows from an earlier
	            	// load; existing rows stay visible.
	            	if(adapter.getList().size()  <= 0){
		               	 blankPage.setVisibility(View.VISIBLE);
		                }else{
		                	blankPage.setVisibility(View.GONE);
		                }
	            }
	 
	            @Override
	            public void onResponse(ArticlePastGroupEntity response) {
	            	refreshContentView(response);
	            }
	        });
		}
	}
	
	private void refreshContentView(ArticlePastGroupEntity response){
		// An empty result shows the blank page but keeps any rows from a previous load in the
		// adapter.
		if(response.article.size() == 0){
			blankPage.setVisibility(View.VISIBLE);
		}else{
			blankPage.setVisibility(View.GONE);
			// Start, init and end dates are copied, but only the article list is read afterwards.
			ArticlePastGroupEntity articlePastGroupEntity = new ArticlePastGroupEntity();
			articlePastGroupEntity.startdate = response.startdate;
			articlePastGroupEntity.initdate = response.initdate;
			articlePastGroupEntity.enddate = response.enddate;
			articlePastGroupEntity.article = response.article;
			
			// Both lists are cleared first, so a reload replaces the rows instead of appending to
			// them.
			articlePastEntityList.clear();
			adapter.cleanList();
			
			articlePastEntityList.addAll(articlePastGroupEntity.article);
			adapter.modifyList(articlePastEntityList);
			adapter.notifyDataSetChanged();
		}
	} 
	
	 
	/**
	 * Joins the date with itself, separated by a comma, to give a start and end pair.
	 */
	private String dealWithDate(String pastDate){
		return pastDate + "," + pastDate;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_back:
				RecorderArticleActivity.this.finish();
				break;
			default:
				break;
		}
	}
}
