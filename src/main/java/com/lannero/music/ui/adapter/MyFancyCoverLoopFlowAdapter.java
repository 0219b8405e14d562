/*
 * Feeds a FancyCoverFlow a seemingly endless ring of cover images. It reports Integer.MAX_VALUE
 * items and maps each position back onto the real content list with a modulo. Each item is a
 * square ImageView half the screen width, loaded through Picasso. getMiddlePosition gives a
 * starting point with room to scroll both ways.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Content;
import com.lannero.music.util.DensityUtil;
import com.lannero.music.widget.fancycoverflow.FancyCoverFlow;
import com.lannero.music.widget.fancycoverflow.FancyCoverFlowAdapter;

import java.util.List;

public class MyFancyCoverLoopFlowAdapter extends FancyCoverFlowAdapter {
	
	private Context context;
	
	private List<Content> contents;
	
	public MyFancyCoverLoopFlowAdapter(Context context,
			List<Content> mExFindContent) {
		super();
		this.context = context;
		this.contents = mExFindContent;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView,
			ViewGroup viewGroup) {
		ImageView imgView = null;
		// Reusable views can only be ImageViews created here, so the cast holds.
		if (reusableView != null) {
			imgView = (ImageView) reusableView;
		} else {
			imgView = new ImageView(viewGroup.getContext());
		}
		
        // On a 1080-pixel-wide screen w is 540, which serves as both the image resize target and
        // the item's layout size.
        int w = DensityUtil.getInstance().getMetric().widthPixels / 2;
		PicassoHelper.with().load(contents.get(getActualPosition(position)).getImgUrl())
		.placeholder(R.drawable.album_cover_whole_default)
		.error(R.drawable.album_cover_whole_default).centerInside().resize(w, w)
		.into(imgView);
		
		imgView.setLayoutParams(new FancyCoverFlow.LayoutParams(w, w));
		return imgView;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Content getItem(int position) {
		// The content list must be non-empty; a size of zero makes this modulo throw
		// ArithmeticException.
		return contents.get(position % contents.size());
	}

	@Override
	public long getItemId(int position) {
		return position % contents.size();
	}

	public int getActualItemCount() {
		return contents.size();
	}
	
	public int getActualPosition(int position) {
		int actualPosition = position;
        // Positions below the real count are returned as they are, and higher ones wrap: with 5
        // covers, position 12 maps to 2.
        if (position >= getActualItemCount()) {
        	actualPosition = position % getActualItemCount();
        }
        return actualPosition;
	}
	
	public int getMiddlePosition() {
		// With 5 covers, this middle position of 1073741823 maps to cover 3, not cover 0.
		return Integer.MAX_VALUE / 2;
	}

}
