package com.youzan.spiderman.html;

/**
 * One cached page entry of HtmlDataPref, stored under its key.
 */
public class HtmlData {
}
