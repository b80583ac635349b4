package com.lordavio.qujingcai.bean;

/**
 * 修改昵称的返回
 */
public class InfoName {
}
