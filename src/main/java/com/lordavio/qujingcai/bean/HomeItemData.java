package com.lordavio.qujingcai.bean;

/**
 * 首页列表项数据
 */
public class HomeItemData {
}
