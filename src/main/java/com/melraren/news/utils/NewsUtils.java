package com.melraren.news.utils;

public class NewsUtils {

    private static final String NEWS_URL = "https://vendor.example/news.html";

    /**
     * Link of the makers' news page.
     */
    public static String buildURL() {
        return NEWS_URL;
    }
}
