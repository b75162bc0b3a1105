/*
 * Builds an ordered list of share targets, keeping each app-specific sharer only when its isExist
 * check passes and always ending with OtherSharer.
 */
package app.share2;

import com.evvedor.slideshow.share.bean.BaseSharer;
import com.evvedor.slideshow.share.bean.FacebookSharer;
import com.evvedor.slideshow.share.bean.InstagramSharer;
import com.evvedor.slideshow.share.bean.MessengerSharer;
import com.evvedor.slideshow.share.bean.OtherSharer;
import com.evvedor.slideshow.share.bean.TwitterSharer;
import com.evvedor.slideshow.share.bean.WhatsAppSharer;
import com.evvedor.slideshow.share.bean.YoutubeSharer;

import java.util.ArrayList;
import java.util.List;

public class SharerFactory {

    public List<BaseSharer> getSharers (){
        // A new list and new sharer instances are built on every call, in a fixed order.
        List<BaseSharer> sharerList = new ArrayList<>();

        BaseSharer facebookSharer = new FacebookSharer();
        if (facebookSharer.isExist()){
            sharerList.add(facebookSharer);
        }

        BaseSharer whatsappSharer = new WhatsAppSharer();
        if (whatsappSharer.isExist()){
            sharerList.add(whatsappSharer);
        }

        BaseSharer youtubeSharer = new YoutubeSharer();
        if (youtubeSharer.isExist()){
            sharerList.add(youtubeSharer);
        }

        BaseSharer instagramSharer = new InstagramSharer();
        if (instagramSharer.isExist()){
            sharerList.add(instagramSharer);
        }

        BaseSharer messengerSharer = new MessengerSharer();
        if (messengerSharer.isExist()){
            sharerList.add(messengerSharer);
        }

        //已经有5项的时候不再添加推特
        if (sharerList.size() < 5) {
            BaseSharer twitterSharer = new TwitterSharer();
            if (twitterSharer.isExist()){
                sharerList.add(twitterSharer);
            }
        }

        sharerList.add(new OtherSharer());

        return sharerList;
    }
}
