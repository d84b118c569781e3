/*
 * Declares the callbacks for an ad's lifecycle: error, show, progress, close and click.
 * AdEventAdapter is abstract and gives empty close and click handlers, so subclasses supply only
 * the other three. FullEventListener is separate and does not extend this interface; it adds
 * reward, skip and replay.
 */
package biz.dalrilor.adn.core;

public interface AdEventListener {

    abstract class AdEventAdapter implements AdEventListener {
        @Override
        public void onClose() {

        }

        @Override
        public void onClick() {

        }
    }

    void onError(int errorNo, String errorMsg);

    void onShow(AdEvent event);

    void onProgress(long current, long total);

    void onClose();

    void onClick();

    interface FullEventListener {
        void onError(int errorNo, String errorMsg);

        void onClose();

        void onClick();

        void onProgress(long current, long total);

        void onReward();

        void onSkip();

        void onReplay();
    }
}
