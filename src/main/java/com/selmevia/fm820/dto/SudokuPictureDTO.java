package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;

/**
 *九宫格启动图片
 */
public class SudokuPictureDTO extends BaseEntity {
}
