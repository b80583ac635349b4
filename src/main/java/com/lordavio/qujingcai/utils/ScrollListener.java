package com.lordavio.qujingcai.utils;

/**
 * 列表滚动状态回调:滚动中(拖动或惯性)为 true,停止为 false
 */
public interface ScrollListener {

    void isScrolling(boolean scrolling);
}
