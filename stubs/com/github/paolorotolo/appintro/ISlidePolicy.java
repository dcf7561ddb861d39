// Stand-in for AppIntro's ISlidePolicy (AppIntro is not served for androidx): a slide that may refuse to be left.
package com.github.paolorotolo.appintro;

public interface ISlidePolicy {
    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
