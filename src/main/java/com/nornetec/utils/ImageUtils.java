/*
 * Static helpers that load images into views with Picasso (one loader uses Glide), tint TextView
 * compound drawables, pulse ImageViews with scale animations and size a background image to the
 * display. Several network loaders share one pattern: a first request limited to cached data by
 * NetworkPolicy.OFFLINE, and in its onError a second request that skips the disk and memory caches
 * and doesn't store its result in memory. Most loaders bound the decoded bitmap to 1280x960 with
 * onlyScaleDown and centerInside, and the blur variants add a BlurTransformation. Variants taking
 * a ProgressBar hide it once a load finishes or, for the retrying ones, once the cache attempt
 * fails. The class keeps no state between calls.
 */
package com.nornetec.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.nornetec.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ImageUtils {

    /**
     * Tints each non-null entry of the four compound drawables (left, top, right, bottom) with one
     * solid color. color is a color resource ID resolved through the context's resources, not an
     * ARGB value. SRC_IN keeps each drawable's own alpha and replaces its pixels with that color,
     * so transparent areas stay transparent.
     */
    public static void SetTextViewDrawableColor(Context mContext, TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Single pulse. With only an end value given, the animator starts from the view's current
     * scale and grows to 1.2 over 310 ms. REVERSE with one repeat then brings it back over another
     * 310 ms, 620 ms in all. Starting it while a pulse is running begins from whatever scale the
     * view has at that moment.
     */
    public static void setAnimationPulse(ImageView to_set) {
        final PropertyValuesHolder pvhX;
        final PropertyValuesHolder pvhY;
        final ObjectAnimator animation;
        //Animate image
        pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        animation = ObjectAnimator.ofPropertyValuesHolder(to_set, pvhX, pvhY);
        animation.setDuration(310);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.start();
    }

    /**
     * Endless pulse. A repeat count of -1 keeps it growing and shrinking until the animator is
     * cancelled, and duration is the length of each half-cycle in milliseconds. A later pulse on
     * the same view cancels the earlier one, so repeated calls don't stack.
     */
    public static void setAnimationPulseEmojis(ImageView to_set, int duration) {
        final PropertyValuesHolder pvhX;
        final PropertyValuesHolder pvhY;
        final ObjectAnimator animation;
        //Animate image
        pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        // Only end values are given, so each run starts from the scale the view has when start()
        // is called.
        pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        animation = ObjectAnimator.ofPropertyValuesHolder(to_set, pvhX, pvhY);
        animation.setDuration(duration);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setAutoCancel(true);
        animation.start();
    }

    /**
     * Gives the view a minimum size equal to the display's pixel size from getMetrics. It then
     * sets img, a drawable resource ID, as the view's background rather than its image content, so
     * the drawable is stretched to the view's bounds. Whether the view actually reaches that size
     * still depends on its parent's layout.
     */
    public static void setImageDevice(Activity mainActivity, ImageView iv_main, int img) {
        // device height and width
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screen_height = outMetrics.heightPixels;
        int screen_width = outMetrics.widthPixels;
        iv_main.setMinimumHeight(screen_height);
        iv_main.setMinimumWidth(screen_width);
        iv_main.setBackgroundResource(img);
    }

    /**
     * Two-stage load. The first request uses NetworkPolicy.OFFLINE, so Picasso may answer it only
     * from its caches. If that fails, onError issues the same request with NO_CACHE for the
     * network layer and NO_CACHE plus NO_STORE for memory, which forces a fresh fetch whose result
     * isn't kept in the memory cache. A null view or an empty path returns before anything is
     * requested.
     */
    public static void loadImage(final ImageView imageView, final String path) {
        if (imageView == null || TextUtils.isEmpty(path))
            return;

        final Picasso picasso = Picasso.with(imageView.getContext());
        // resize with onlyScaleDown and centerInside fits the bitmap inside 1280x960, keeping its
        // aspect ratio and never enlarging it. A 2560x1440 source scales by min(1280/2560,
        // 960/1440) = 0.5 to 1280x720, while an 800x600 one stays as it is.
        picasso.load(path)
               .placeholder(android.R.color.transparent)
               .resize(1280, 960)
               .networkPolicy(NetworkPolicy.OFFLINE)
               .onlyScaleDown()
               .centerInside()
               .into(imageView, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                   }

                   @Override
                   public void onError() {
                       // Both callbacks of this retry are empty, so its outcome is not reported to
                       // the caller.
                       picasso.load(path)
                              .placeholder(android.R.color.transparent)
                              .resize(1280, 960)
                              .onlyScaleDown()
                              .centerInside()
                              .networkPolicy(NetworkPolicy.NO_CACHE)
                              .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                              .into(imageView, new com.squareup.picasso.Callback() {
                                  @Override
                                  public void onSuccess() {

                                  }

                                  @Override
                                  public void onError() {

                                  }
                              });
                   }
               });
    }

    /**
     * Blurred load without the cache-first step: a single request, bounded to 1280x960 as in
     * loadImage, then passed through BlurTransformation with radius 25 and sampling 2, which
     * shrinks the bitmap by a factor of 2 before blurring. Picasso resizes before running custom
     * transformations, so a 2560x1440 source becomes 1280x720 and is blurred at 640x360.
     */
    public static void loadBlurImage(final ImageView imageView, final String path) {
        if (imageView == null || TextUtils.isEmpty(path))
            return;

        Picasso.with(imageView.getContext())
               .load(path)
               .placeholder(android.R.color.transparent)
               .resize(1280, 960)
               .onlyScaleDown()
               .transform(new BlurTransformation(imageView.getContext(), 25, 2))
               .centerInside()
               .into(imageView);
    }

    /**
     * Same two-stage load as loadImage, with progressBar reporting added. The bar is hidden when
     * the cache attempt succeeds, and also as soon as it fails, before the network retry has
     * completed. A null progressBar is allowed.
     */
    public static void loadImage2(final ImageView imageView, final String path, final ProgressBar progressBar) {
        if (imageView == null || TextUtils.isEmpty(path))
            return;

        final Picasso picasso = Picasso.with(imageView.getContext());
        picasso.load(path)
               .placeholder(android.R.color.transparent)
               .resize(1280, 960)
               .onlyScaleDown()
               .networkPolicy(NetworkPolicy.OFFLINE)
               .centerInside()
               .into(imageView, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                   }

                   @Override
                   public void onError() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                       // The retry's result is not reflected in progressBar, which was already
                       // hidden just above.
                       picasso.load(path)
                              .placeholder(android.R.color.transparent)
                              .resize(1280, 960)
                              .onlyScaleDown()
                              .centerInside()
                              .networkPolicy(NetworkPolicy.NO_CACHE)
                              .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                              .into(imageView, new com.squareup.picasso.Callback() {
                                  @Override
                                  public void onSuccess() {

                                  }

                                  @Override
                                  public void onError() {

                                  }
                              });
                   }
               });
    }

    /**
     * Blurred counterpart of loadImage2. transform comes before resize in this chain, but Picasso
     * still resizes first and blurs second, so the order of these builder calls doesn't change the
     * output.
     */
    public static void loadBlurImage2(final ImageView imageView, final String path, final ProgressBar progressBar) {
        if (imageView == null || TextUtils.isEmpty(path))
            return;

        final Picasso picasso = Picasso.with(imageView.getContext());
        picasso.load(path)
               .placeholder(android.R.color.transparent)
               .transform(new BlurTransformation(imageView.getContext(), 25, 2))
               .resize(1280, 960)
               .networkPolicy(NetworkPolicy.OFFLINE)
               .onlyScaleDown()
               .centerInside()
               .into(imageView, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                   }

                   @Override
                   public void onError() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                       // The retry repeats the blur with a new BlurTransformation. Without it, the
                       // freshly fetched network image would appear unblurred.
                       picasso.load(path)
                              .placeholder(android.R.color.transparent)
                              .resize(1280, 960)
                              .onlyScaleDown()
                              .centerInside()
                              .networkPolicy(NetworkPolicy.NO_CACHE)
                              .transform(new BlurTransformation(imageView.getContext(), 25, 2))
                              .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                              .into(imageView, new com.squareup.picasso.Callback() {
                                  @Override
                                  public void onSuccess() {

                                  }

                                  @Override
                                  public void onError() {

                                  }
                              });
                   }
               });
    }

    /**
     * Loads a drawable resource (path is a resource ID) with the same 1280x960 bound. There is no
     * null check, so imageView must be non-null or getContext throws a NullPointerException.
     */
    public static void loadDrawableImage(final ImageView imageView, final int path) {
        Picasso.with(imageView.getContext())
               .load(path)
               .placeholder(android.R.color.transparent)
               .resize(1280, 960)
               .onlyScaleDown()
               .centerInside()
               .into(imageView);
    }

    /**
     * Thumbnail loader that picks one source and then runs the cache-then-network load from
     * loadImage on it. localPath is only checked for the substring "internal" and is never loaded
     * itself. It must be non-null, because contains is called before the try block, so a
     * NullPointerException would reach the caller.
     */
    public static void loadYouTubeVideoImage(final ImageView imageView, String localPath, final String url, final String videoId) {
        if (imageView == null)
            return;

        String loadPath = "";

        // Source choice. If localPath contains "internal", url is taken even when it is empty.
        // Otherwise a non-empty url wins. Otherwise YouTube's hqdefault thumbnail address is built
        // from videoId. For example, localPath "/storage/a.mp4", a null url and videoId "abc" pick
        // the thumbnail address for "abc".
        if (localPath.contains("internal")) {
            loadPath = url;
        } else if (!TextUtils.isEmpty(url)) {
            loadPath = url;
        } else {
            loadPath = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
        }

        // Copied to a final local because the anonymous callback below needs it for the retry, and
        // loadPath itself is reassigned.
        final String finalLoadPath = loadPath;
        // The try covers only building and starting the first request. The callbacks run later on
        // the main thread, so an exception thrown inside onError is not caught here.
        try {
            final Picasso picasso = Picasso.with(imageView.getContext());
            picasso.load(loadPath)
                   .placeholder(android.R.color.transparent)
                   .resize(1280, 960)
                   .networkPolicy(NetworkPolicy.OFFLINE)
                   .onlyScaleDown()
                   .centerInside()
                   .into(imageView, new com.squareup.picasso.Callback() {
                       @Override
                       public void onSuccess() {
                       }

                       @Override
                       public void onError() {
                           picasso.load(finalLoadPath)
                                  .placeholder(android.R.color.transparent)
                                  .resize(1280, 960)
                                  .onlyScaleDown()
                                  .centerInside()
                                  .networkPolicy(NetworkPolicy.NO_CACHE)
                                  .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                  .into(imageView, new com.squareup.picasso.Callback() {
                                      @Override
                                      public void onSuccess() {

                                      }

                                      @Override
                                      public void onError() {

                                      }
                                  });
                       }
                   });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same source choice and two-stage load as loadYouTubeVideoImage, plus progressBar handling.
     * The bar is hidden when the cache attempt succeeds or fails, and also in the catch block if
     * starting the request throws.
     */
    public static void loadYouTubeVideoImageCopy(final ImageView imageView, String localPath, final String url, final String videoId, final ProgressBar progressBar) {
        if (imageView == null)
            return;

        String loadPath = "";

        if (localPath.contains("internal")) {
            loadPath = url;
        } else if (!TextUtils.isEmpty(url)) {
            loadPath = url;
        } else {
            loadPath = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
        }

        final String finalLoadPath = loadPath;
        try {
            final Picasso picasso = Picasso.with(imageView.getContext());
            picasso.load(loadPath)
                   .placeholder(android.R.color.transparent)
                   .resize(1280, 960)
                   .onlyScaleDown()
                   .networkPolicy(NetworkPolicy.OFFLINE)
                   .centerInside()
                   .into(imageView, new com.squareup.picasso.Callback() {
                       @Override
                       public void onSuccess() {
                           if (progressBar != null)
                               progressBar.setVisibility(View.GONE);
                       }

                       @Override
                       public void onError() {
                           if (progressBar != null)
                               progressBar.setVisibility(View.GONE);
                           picasso.load(finalLoadPath)
                                  .placeholder(android.R.color.transparent)
                                  .resize(1280, 960)
                                  .onlyScaleDown()
                                  .centerInside()
                                  .networkPolicy(NetworkPolicy.NO_CACHE)
                                  .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                  .into(imageView, new com.squareup.picasso.Callback() {
                                      @Override
                                      public void onSuccess() {

                                      }

                                      @Override
                                      public void onError() {

                                      }
                                  });
                       }
                   });
        } catch (Exception e) {
            // Hiding the bar here as well keeps it from staying on screen when the request could
            // not be started at all.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Blurred form of loadYouTubeVideoImage. Both the cache attempt and the retry carry a
     * BlurTransformation with radius 25 and sampling 2, so the result looks the same whichever
     * request delivers the image.
     */
    public static void loadYouTubeVideoBlurImage(final ImageView imageView, String localPath, final String url, final String videoId) {
        if (imageView == null)
            return;

        String loadPath = "";

        if (localPath.contains("internal")) {
            loadPath = url;
        } else if (!TextUtils.isEmpty(url)) {
            loadPath = url;
        } else {
            loadPath = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
        }

        final String finalLoadPath = loadPath;
        try {
            final Picasso picasso = Picasso.with(imageView.getContext());
            picasso.load(loadPath)
                   .placeholder(android.R.color.transparent)
                   .resize(1280, 960)
                   .networkPolicy(NetworkPolicy.OFFLINE)
                   .onlyScaleDown()
                   .centerInside()
                   .transform(new BlurTransformation(imageView.getContext(), 25, 2))
                   .into(imageView, new com.squareup.picasso.Callback() {
                       @Override
                       public void onSuccess() {
                       }

                       @Override
                       public void onError() {
                           picasso.load(finalLoadPath)
                                  .placeholder(android.R.color.transparent)
                                  .resize(1280, 960)
                                  .onlyScaleDown()
                                  .centerInside()
                                  .networkPolicy(NetworkPolicy.NO_CACHE)
                                  .transform(new BlurTransformation(imageView.getContext(), 25, 2))
                                  .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                  .into(imageView, new com.squareup.picasso.Callback() {
                                      @Override
                                      public void onSuccess() {

                                      }

                                      @Override
                                      public void onError() {

                                      }
                                  });
                       }
                   });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the blur of loadYouTubeVideoBlurImage with the progress handling of
     * loadYouTubeVideoImageCopy. main_progress is hidden when the first attempt succeeds or fails,
     * and in the catch block.
     */
    public static void loadYouTubeVideoBlurImageCopy(final ImageView imageView, String localPath, final String url, final String videoId, final ProgressBar main_progress) {
        if (imageView == null)
            return;

        String loadPath = "";

        if (localPath.contains("internal")) {
            loadPath = url;
        } else if (!TextUtils.isEmpty(url)) {
            loadPath = url;
        } else {
            loadPath = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
        }

        final String finalLoadPath = loadPath;
        try {
            final Picasso picasso = Picasso.with(imageView.getContext());
            picasso.load(loadPath)
                   .placeholder(android.R.color.transparent)
                   .resize(1280, 960)
                   .onlyScaleDown()
                   .networkPolicy(NetworkPolicy.OFFLINE)
                   .centerInside()
                   .transform(new BlurTransformation(imageView.getContext(), 25, 2))
                   .into(imageView, new com.squareup.picasso.Callback() {
                       @Override
                       public void onSuccess() {
                           if (main_progress != null) {
                               main_progress.setVisibility(View.GONE);
                           }
                       }

                       @Override
                       public void onError() {
                           if (main_progress != null) {
                               main_progress.setVisibility(View.GONE);
                           }
                           picasso.load(finalLoadPath)
                                  .placeholder(android.R.color.transparent)
                                  .resize(1280, 960)
                                  .onlyScaleDown()
                                  .centerInside()
                                  .networkPolicy(NetworkPolicy.NO_CACHE)
                                  .transform(new BlurTransformation(imageView.getContext(), 25, 2))
                                  .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                  .into(imageView, new com.squareup.picasso.Callback() {
                                      @Override
                                      public void onSuccess() {

                                      }

                                      @Override
                                      public void onError() {

                                      }
                                  });
                       }
                   });
        } catch (Exception e) {
            e.printStackTrace();
            if (main_progress != null) {
                main_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain single request for a picture, showing R.drawable.user_profile while loading. There is
     * no resize bound and no retry, so the bitmap is decoded at full size.
     */
    public static void loadImageUrl(ImageView thumbnail, String profilePic) {
        if (thumbnail == null || TextUtils.isEmpty(profilePic))
            return;
        Picasso.with(thumbnail.getContext())
               .load(profilePic)
               .placeholder(R.drawable.user_profile)
               .into(thumbnail);
    }

    /**
     * One request with no cache-first step and no retry, bounded to 1280x960 as in loadImage.
     * main_progress is hidden whether the load succeeds or fails, and it may be null.
     */
    public static void loadImageProgess(final ImageView thumbnail, String cover_path, final ProgressBar main_progress) {
        if (thumbnail == null || TextUtils.isEmpty(cover_path))
            return;
        Picasso.with(thumbnail.getContext())
               .load(cover_path)
               .resize(1280, 960)
               .placeholder(android.R.color.transparent)
               .onlyScaleDown()
               .centerInside()
               .into(thumbnail, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }

                   @Override
                   public void onError() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }
               });
    }

    /**
     * Blurred twin of loadImageProgess. The BlurTransformation runs after the 1280x960 bound, so
     * it works on the reduced bitmap.
     */
    public static void loadImageBlurProgess(final ImageView thumbnail, String cover_path, final ProgressBar main_progress) {
        if (thumbnail == null || TextUtils.isEmpty(cover_path))
            return;
        Picasso.with(thumbnail.getContext())
               .load(cover_path)
               .resize(1280, 960)
               .placeholder(android.R.color.transparent)
               .onlyScaleDown()
               .centerInside()
               .transform(new BlurTransformation(thumbnail.getContext(), 25, 2))
               .into(thumbnail, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }

                   @Override
                   public void onError() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }
               });
    }

    /**
     * Single request with no size bound and a transparent placeholder. Nothing is reported back to
     * the caller.
     */
    public static void loadArtistSocialImage(ImageView holder, String profilePic) {
        if (holder == null || TextUtils.isEmpty(profilePic))
            return;
        Picasso.with(holder.getContext())
               .load(profilePic)
               .placeholder(android.R.color.transparent)
               .into(holder);
    }

    /**
     * Like loadImageProgess, except the placeholder is the user_profile drawable instead of a
     * transparent one.
     */
    public static void loadProfileImage(final ImageView thumbnail, String cover_path, final ProgressBar main_progress) {
        if (thumbnail == null || TextUtils.isEmpty(cover_path))
            return;
        Picasso.with(thumbnail.getContext())
               .load(cover_path)
               .placeholder(R.drawable.user_profile)
               .resize(1280, 960)
               .onlyScaleDown()
               .centerInside()
               .into(thumbnail, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }

                   @Override
                   public void onError() {
                       if (main_progress != null)
                           main_progress.setVisibility(View.GONE);
                   }
               });
    }

    /**
     * Bounds the bitmap to 640x640 instead of 1280x960. A 1280x960 source scales by min(640/1280,
     * 640/960) = 0.5 to 640x480, and a 500x400 one stays unchanged because of onlyScaleDown.
     */
    public static void loadHomeImage(ImageView holder, String profilePic) {
        if (holder == null || TextUtils.isEmpty(profilePic))
            return;
        Picasso.with(holder.getContext())
               .load(profilePic)
               .placeholder(R.drawable.user_profile)
               .resize(640, 640)
               .onlyScaleDown()
               .centerInside()
               .into(holder);
    }

    /**
     * backgroundColor goes to Picasso's placeholder(int), which takes a resource ID (a color
     * resource works) rather than a packed ARGB value. callback.onTaskCompleted runs only on
     * success, and a failure is not reported.
     */
    public static void loadLowResImage(ImageView holder, String profilePic, final int backgroundColor, final Utils.Callback callback) {
        if (holder == null || TextUtils.isEmpty(profilePic))
            return;
        Picasso.with(holder.getContext())
               .load(profilePic)
               .placeholder(backgroundColor)
               .into(holder, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (callback != null) {
                           callback.onTaskCompleted();
                       }
                   }

                   @Override
                   public void onError() {

                   }
               });
    }

    /**
     * progressBar is made visible before the argument checks, so with a null holder or an empty
     * profilePic the method returns with the bar still showing. On success the bar is hidden and
     * then callback runs. On failure only the bar is hidden.
     */
    public static void loadImageUrl(ImageView holder, String profilePic, final ProgressBar progressBar, final Utils.Callback callback) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (holder == null || TextUtils.isEmpty(profilePic))
            return;
        Picasso.with(holder.getContext())
               .load(profilePic)
               .placeholder(R.drawable.user_profile)
               .into(holder, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                       if (callback != null) {
                           callback.onTaskCompleted();
                       }
                   }

                   @Override
                   public void onError() {
                       if (progressBar != null)
                           progressBar.setVisibility(View.GONE);
                   }
               });
    }


    /**
     * Single request with no size bound, showing bg_default_album_art while loading. Both callback
     * methods are empty, so the outcome isn't reported.
     */
    public static void loadMusicPlayerImage(ImageView player_songthumb, String path) {

        if (player_songthumb == null || TextUtils.isEmpty(path))
            return;

        Picasso.with(player_songthumb.getContext())
               .load(path)
               .placeholder(R.drawable.bg_default_album_art)
               .into(player_songthumb, new com.squareup.picasso.Callback() {
                   @Override
                   public void onSuccess() {
                   }

                   @Override
                   public void onError() {

                   }
               });
    }

    /**
     * Glide-based loader. main_progress is shown before the argument checks, so an early return
     * leaves it visible. DiskCacheStrategy.SOURCE keeps the downloaded original in the disk cache
     * rather than the resized result. fitCenter scales the image to fit the view while keeping its
     * aspect ratio.
     */
    public static void loadImageViaGlide(Context context, String coverPath, ImageView imageView, final ProgressBar main_progress) {
        if (main_progress != null)
            main_progress.setVisibility(View.VISIBLE);
        if (imageView == null || coverPath == null || TextUtils.isEmpty(coverPath))
            return;
        Glide.with(context)
                .load(coverPath)
                .placeholder(R.color.app_white)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (main_progress != null)
                            main_progress.setVisibility(View.GONE);

                        // Returning false lets Glide carry on with its default handling of the
                        // failure on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (main_progress != null)
                            main_progress.setVisibility(View.GONE);
                        // Returning false means Glide still sets the drawable on the
                        // GlideDrawableImageViewTarget. Returning true would leave the view
                        // unchanged.
                        return false;
                    }
                })
                .fitCenter()
                .into(new GlideDrawableImageViewTarget(imageView));
    }
}
