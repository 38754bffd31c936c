/*
 * Builds each page from its arguments Bundle. The title, the caption and the caption visibility go
 * straight into views. The photo comes from the ImageLoader cache or arrives later through a
 * ThumbnailTask. setCaptionsVisible writes the new state into the arguments before it touches any
 * view, so it works whether or not the view exists.
 */
package com.mivorio.dev660614.app689742;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, its title and its caption. The arguments hold the
 * page and its caption state, so a page that the pager recreates from saved state keeps both.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    /**
     * Set only by newInstance; a fragment that the framework recreates starts with null here,
     * which onCreateView handles.
     */
    private ImageLoader imageLoader;
    /**
     * Held only while the view exists, and null otherwise.
     */
    private TextView caption;

    public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
                                                  final boolean captionsShown, final ImageLoader imageLoader) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        // Called after caption is assigned and without animation, so the first display matches the
        // stored state at once.
        setCaptionsVisible(args.getBoolean(CAPTIONS_SHOWN), false);

        final ImageView photo = view.findViewById(R.id.photo);
        // The activity, not the fragment, receives the long-press menu callbacks for the photo.
        getActivity().registerForContextMenu(photo);
        if (imageLoader == null) imageLoader = ImageLoader.getInstance(getActivity());
        final String path = args.getString(PATH);
        // The tag marks the path that the view is waiting for; ThumbnailTask fills the view only
        // while the tag still matches.
        photo.setTag(path);
        final BitmapDrawable drawable = imageLoader.loadDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // The tag is cleared on a cache hit too, so a filled view always has a null tag.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference once the view is torn down lets setCaptionsVisible skip the view
        // and still record the state.
        caption = null;
    }

    public void setCaptionsVisible(final boolean visible, final boolean animate) {
        // Written first, so that a page whose view is gone still opens with the latest choice.
        getArguments().putBoolean(CAPTIONS_SHOWN, visible);
        if (caption == null) return;

        if (animate) {
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The duration comes from the platform's config_shortAnimTime resource.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            caption.startAnimation(fade);
        }
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
