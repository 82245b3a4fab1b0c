/*
 * Builds an article descriptor from an ArticleVoteInfoDTO, taking its post field as the image
 * address and its favourite flag.
 */
package com.selmevia.fm820.Entity.descriptor;

import com.selmevia.fm820.dto.ArticleVoteInfoDTO;

public class ArticleVoteDescriptor extends ArticleDescriptor {

    public ArticleVoteDescriptor(ArticleVoteInfoDTO articleVoteInfoDTO) {
        super(articleVoteInfoDTO.post, articleVoteInfoDTO.block_name, articleVoteInfoDTO.title, articleVoteInfoDTO.readCount, articleVoteInfoDTO.isFavorite);
    }
}
