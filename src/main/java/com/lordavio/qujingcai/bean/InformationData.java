package com.lordavio.qujingcai.bean;

/**
 * 资讯数据
 */
public class InformationData {
}
