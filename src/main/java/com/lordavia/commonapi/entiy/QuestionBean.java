package com.lordavia.commonapi.entiy;

/**
 * One FAQ entry: its title and the page that answers it.
 */
public class QuestionBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
