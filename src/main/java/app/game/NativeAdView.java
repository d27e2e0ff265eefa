/*
 * Builds a native ad view from the Facebook Audience Network library. The constructor inflates one
 * of two layouts chosen by AdConfig.nativeAdType, sizes its children and starts loading a batch of
 * 5 ads through a NativeAdsManager. When a batch arrives, the listener binds the first ad, and
 * later binds go through showIfPending, which acts only after scaleToFit has set pendingShow.
 * pendingAds counts the ads left in the current batch, and loading keeps bindAd and isReady from
 * starting a second load while one is in flight. scaleToFit scales and places the view inside a
 * target rectangle, turns it 90 degrees for the rotated types, and puts the ad choices view on its
 * own layer in the host layout.
 */
package app.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.norladex.star.ads.AdConfig;
import com.norladex.star.ads.AdLog;
import com.norladex.star.ads.AdNativeType;
import com.norladex.star.ads.AdSize;
import com.norladex.star.ads.ResourceUtil;

public class NativeAdView extends RelativeLayout {

    /**
     * Used to create child views and to resolve resource ids by name through ResourceUtil.
     */
    private Activity activity = null;

    /**
     * Plain coloured layout that only attachToLayout places into a host layout.
     */
    private RelativeLayout adContainer = null;

    /**
     * Inflated ad unit holding the icon, title, media and call-to-action views that bindAd fills.
     */
    private RelativeLayout adView = null;

    private NativeAdsManager adsManager = null;

    /**
     * Unscaled size of the ad unit, 320x217 for the square types and 320x100 otherwise; scaleToFit
     * resets the view to this size before it scales.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Set on the first successful batch and never cleared, so isReady stops requesting loads after
     * that.
     */
    private boolean adLoaded = false;
    private boolean pendingShow = false;
    /**
     * Starts true because the constructor starts a load at once. Either listener callback clears
     * it, and every reload sets it again first.
     */
    private boolean loading = true;
    /**
     * Ads of the current batch not yet bound; it starts equal to the batch size requested from the
     * manager.
     */
    private int pendingAds = 5;

    /**
     * Recreated on each bind; scaleToFit places it only when it is non-null, that is, after at
     * least one ad was bound.
     */
    AdChoicesView adChoicesView = null;
    /**
     * Layer added by the last scaleToFit, kept so the next fit can take it off the host layout.
     */
    private RelativeLayout choicesLayer = null;


    public NativeAdView(Activity activity) {
        super(activity);

        this.activity = activity;

        adContainer = new RelativeLayout(this.activity);
        adContainer.setBackgroundColor(AdConfig.nativeBackgroundColor);

        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
            width = 320;
            height = 217;
        } else {
            width = 320;
            height = 100;
        }
        // Inflating with a null root drops the layout params of the XML root, so the size is set
        // explicitly when the unit is added below.
        adView = (RelativeLayout) ((LayoutInflater) this.activity.getSystemService("layout_inflater"))
                .inflate(ResourceUtil.getLayoutId(this.activity, (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION)
                        ? "norladex_native_unit"
                        : "norladex_native_unit_long"), null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // -1 is RelativeLayout.TRUE, so the unit stays centred in this view.
        params.addRule(CENTER_IN_PARENT, -1);
        addView(adView, params);

        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
            LinearLayout mLinearLayoutT = adView.findViewById(ResourceUtil.getId(this.activity, "nativeLyTx"));
            LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) mLinearLayoutT.getLayoutParams();
            // For the square unit the text row and the icon get a fifth of the height, 217 / 5 =
            // 43 pixels in integer division, and the text block gets 320 * 3 / 5 = 192 pixels of
            // width.
            tp.height = height / 5;
            mLinearLayoutT.setLayoutParams(tp);
            ImageView icon = adView.findViewById(ResourceUtil.getId(this.activity, "nativeAdIcon"));
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params2.width = height / 5;
            params2.height = height / 5;
            icon.setLayoutParams(params2);

            LinearLayout mLinearLayoutA = adView.findViewById(ResourceUtil.getId(this.activity, "lyTx"));
            LinearLayout.LayoutParams tp2 = (LinearLayout.LayoutParams) mLinearLayoutA.getLayoutParams();
            tp2.width = width * 3 / 5;
            mLinearLayoutA.setLayoutParams(tp2);
        } else {
            // The long unit uses fixed pixel sizes: icon 77, media 148 and button 83 wide,
            // together 308 of the 320 pixels, all 77 high.
            ImageView icon = adView.findViewById(ResourceUtil.getId(this.activity, "nativeAdIcon"));
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params2.width = 77;
            params2.height = 77;
            icon.setLayoutParams(params2);

            ImageView mImageViewMedia = adView.findViewById(ResourceUtil.getId(this.activity, "nativeAdMedia"));
            LinearLayout.LayoutParams mp = (LinearLayout.LayoutParams) mImageViewMedia.getLayoutParams();
            mp.width = 148;
            mp.height = 77;
            mImageViewMedia.setLayoutParams(mp);

            Button mImageViewcta = adView.findViewById(ResourceUtil.getId(this.activity, "nativeAdCallToAction"));
            LinearLayout.LayoutParams ccp = (LinearLayout.LayoutParams) mImageViewcta.getLayoutParams();
            ccp.width = 83;
            ccp.height = 77;
            mImageViewcta.setLayoutParams(ccp);
        }

        // The batch size of 5 matches the starting value of pendingAds. Only this first load asks
        // for all media to be cached; later reloads call loadAds with no flag.
        adsManager = new NativeAdsManager(this.activity, AdConfig.facebookNativeId, 5);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

        adsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdError(AdError adError) {
                // Only loading is cleared, so adLoaded stays false and the next isReady call
                // starts a retry.
                loading = false;
                AdLog.log("FB: Load Failed!Code=" + adError.getErrorCode() + " Mes=" + adError.getErrorMessage(), "NativeAD:");
            }

            @Override
            public void onAdsLoaded() {
                AdLog.log("FB: Load Success", "NativeAD");
                adLoaded = true;
                loading = false;
                // Binds on its own only when no ad of the batch has been taken yet; bindAd counts
                // that ad. A reload started by bindAd arrives with pendingAds at 0 and refills the
                // count to a fresh batch of 5, binding nothing until the next showIfPending.
                if (pendingAds == 5) {
                    bindAd();
                } else {
                    pendingAds = 5;
                }
            }
        });

        AdLog.log("FB: Init Success", "NativeAD");
    }

    private void bindAd() {
        // When the manager has no ad to give, nothing is counted or shown.
        NativeAd nativeAd = adsManager.nextNativeAd();
        if (nativeAd != null) {
            // Trace: a fresh batch starts at 5, and the bind from the listener leaves 4. Four more
            // binds bring the count to 0, and if no load is running a new batch is requested.
            pendingAds--;
            if (pendingAds <= 0 && !loading) {
                AdLog.log("FB: LoadLoad in Update...", "NativeAD");
                loading = true;
                adsManager.loadAds();
            }
            // A new ad choices view is built for this ad; the next scaleToFit places it.
            adChoicesView = new AdChoicesView(activity, nativeAd);
            ImageView mImageViewIcon = adView.findViewById(ResourceUtil.getId(activity, "nativeAdIcon"));
            TextView mTextViewTitle = adView.findViewById(ResourceUtil.getId(activity, "nativeAdTitle"));
            ImageView mImageViewMedia = adView.findViewById(ResourceUtil.getId(activity, "nativeAdMedia"));
            Button mCallToAction = adView.findViewById(ResourceUtil.getId(activity, "nativeAdCallToAction"));
            mCallToAction.setText(nativeAd.getAdCallToAction());
            mTextViewTitle.setText(nativeAd.getAdTitle());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mImageViewIcon);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), mImageViewMedia);
            // The whole NativeAdView is registered, so clicks anywhere on it count as ad clicks.
            nativeAd.registerViewForInteraction(this);
        }
    }

    /**
     * Each scaleToFit call leads to at most one bind, because the flag is cleared whether or not a
     * bind happened.
     */
    public void showIfPending() {

        if (pendingShow) {
            bindAd();
        }
        pendingShow = false;
    }

    /**
     * A width or height of -1 means the full screen size, and a left or top of -1 centres the
     * rectangle; with a 1080-pixel screen and a width of 720, the margin is (1080 - 720) / 2 =
     * 180. The square and long types are placed by margins from the bottom-left corner. The
     * rotated types swap screen width and height and are placed by translation.
     */
    public void attachToLayout(int width0, int height0, int left, int top, RelativeLayout layout) {

        int realWidth, realHeigth;
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            realWidth = width0 == -1 ? AdSize.getScreenWidth() : width0;
            realHeigth = height0 == -1 ? AdSize.getScreenHeight() : height0;
            int top1 = left == -1 ? (AdSize.getScreenWidth() - realWidth) / 2 : left;
            int left1 = top == -1 ? (AdSize.getScreenHeight() - realHeigth) / 2 : top;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeigth);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_LEFT);
            params.leftMargin = top1;
            params.bottomMargin = left1;
            layout.addView(adContainer, params);
        } else {
            realWidth = width0 == -1 ? AdSize.getScreenHeight() : width0;
            realHeigth = height0 == -1 ? AdSize.getScreenWidth() : height0;
            int top1 = left == -1 ? (AdSize.getScreenHeight() - realWidth) / 2 : left;
            int left1 = top == -1 ? (AdSize.getScreenWidth() - realHeigth) / 2 : top;
            // The params take realHeigth as width and realWidth as height, matching the swapped
            // axes of the rotated types.
            layout.addView(adContainer, new RelativeLayout.LayoutParams(realHeigth, realWidth));
            adContainer.setTranslationX(left1);
            adContainer.setTranslationY(top1);
        }
    }

    /**
     * The load runs asynchronously, so the call that starts a load still returns false.
     */
    public boolean isReady() {
        if (!adLoaded && !loading) {
            AdLog.log("FB: LoadLoad in Ready...", "NativeAD");
            loading = true;
            adsManager.loadAds();
        }
        return adLoaded;
    }

    /**
     * Sets pendingShow so the next showIfPending binds an ad. The target rectangle is resolved as
     * in attachToLayout, but the vertical offset is kept in the reused parameter left.
     */
    public void scaleToFit(int width0, int height0, int left, int top, RelativeLayout layout) {
        int realWidth, realHeigth, top1;
        pendingShow = true;
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            realWidth = width0 == -1 ? AdSize.getScreenWidth() : width0;
            realHeigth = height0 == -1 ? AdSize.getScreenHeight() : height0;
            top1 = left == -1 ? (AdSize.getScreenWidth() - realWidth) / 2 : left;
            left = top == -1 ? (AdSize.getScreenHeight() - realHeigth) / 2 : top;
        } else {
            realWidth = width0 == -1 ? AdSize.getScreenHeight() : width0;
            realHeigth = height0 == -1 ? AdSize.getScreenWidth() : height0;
            top1 = left == -1 ? (AdSize.getScreenHeight() - realWidth) / 2 : left;
            left = top == -1 ? (AdSize.getScreenWidth() - realHeigth) / 2 : top;
        }

        // getLayoutParams must already return RelativeLayout params, so the view has to be added
        // to a RelativeLayout before this call.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Both scales come out equal, keeping the aspect ratio and fitting inside the target. Base
        // 320x100 (rate 3.2) into 640x400 (rate 1.6) takes the else branch: scaleX = 640 / 320 = 2
        // and scaleY = 640 / 3.2 / 100 = 2. Into 1280x200 (rate 6.4) the first branch gives scaleY
        // = 200 / 100 = 2 and scaleX = 3.2 * 200 / 320 = 2.
        float screenRate = 1.0f * width / height;
        float scaleX, scaleY;
        if (screenRate < 1.0f * realWidth / realHeigth) {
            scaleY = 1.0f * realHeigth / height;
            scaleX = screenRate * realHeigth / width;
        } else {
            scaleX = 1.0f * realWidth / width;
            scaleY = 1.0f * realWidth / screenRate / height;
        }
        setScaleX(scaleX);
        setScaleY(scaleY);

        // Scaling works about the view's centre, the default pivot, so moving the base centre onto
        // the target centre by these half differences makes the scaled unit cover the target.
        float offsetX = 1.0f * (width - realWidth) / 2;
        float offsetY = 1.0f * (height - realHeigth) / 2;

        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            setTranslationX(top1 - offsetX);
            // The vertical value is negated, so a larger value moves the view up.
            setTranslationY(- (left - offsetY));
        } else {
            // A 90-degree turn about the centre swaps the visible extents, and shifting by half
            // their difference makes up for it. The difference is halved in integer arithmetic, so
            // 401 - 300 gives 50.
            float offsetXY = (realWidth - realHeigth) / 2;
            setTranslationX(left - offsetX - offsetXY);
            setTranslationY(top1 - offsetY + offsetXY);
            setRotation(90);
        }

        if (adChoicesView != null) {
            // The layer of an earlier fit is taken down first.
            if (choicesLayer != null) {
                // Emptying the old layer detaches adChoicesView, which is added to the new layer
                // below; a view that still has a parent cannot be added to another one.
                choicesLayer.removeAllViews();
                layout.removeView(choicesLayer);
            }
            // The layer covers the target rectangle and pins the ad choices view to its
            // bottom-left corner, turning with the ad for the rotated types.
            RelativeLayout ly = new RelativeLayout(activity);
            choicesLayer = ly;
            RelativeLayout.LayoutParams chPs = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            chPs.addRule(ALIGN_PARENT_BOTTOM);
            chPs.addRule(ALIGN_PARENT_LEFT);
            ly.addView(adChoicesView, chPs);

            if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeigth);
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_LEFT);
                params.leftMargin = top1;
                params.bottomMargin = left;
                layout.addView(ly, params);
            } else {
                float offsetXY = (realWidth - realHeigth) / 2;
                layout.addView(ly, new RelativeLayout.LayoutParams(realWidth, realHeigth));
                ly.setTranslationX(left - offsetXY);
                ly.setTranslationY(top1 + offsetXY);
                ly.setRotation(90);
            }
        }
    }
}
