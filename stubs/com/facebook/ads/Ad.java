// Stand-in for the Facebook Audience Network Ad: the common interface of the placeholder ads.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
