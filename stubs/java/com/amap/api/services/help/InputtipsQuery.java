// Stand-in for the AMap search SDK's input-tips query, which can't be had here (the SDK needs
// AMap's servers and an API key): the keyword, the city and whether results must lie in it.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
