/*
 * Event subscriber carrying one Face, null until setFace stores it as given.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.Face;

public class FaceHolder extends EventSubscriber {

    private Face face;

    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }
}
