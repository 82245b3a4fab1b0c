/*
 * Builds an article descriptor from an ArticleSpitDTO, using its post field as the image address.
 */
package com.selmevia.fm820.Entity.descriptor;

import com.selmevia.fm820.dto.ArticleSpitDTO;

public class ArticleSqitDescriptor extends ArticleDescriptor {

    public ArticleSqitDescriptor(ArticleSpitDTO spitDTO) {
        super(spitDTO.post, spitDTO.block_name, spitDTO.title, spitDTO.readCount, spitDTO.isfavorite);
    }
}
