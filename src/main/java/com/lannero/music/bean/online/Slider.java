package com.lannero.music.bean.online;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Slider {

	private String sliderid;
	private String slidername;
	private List<Content> content;

	public String getSliderid() {
		return sliderid;
	}

	public void setSliderid(String sliderid) {
		this.sliderid = sliderid;
	}

	public String getSlidername() {
		return slidername;
	}

	public void setSlidername(String slidername) {
		this.slidername = slidername;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	/**
	 * Sorts the stored list in place on every call, so the caller's list is reordered too.
	 * Equal orders keep their relative position because Collections.sort is stable.
	 * Orders 3, 1, 2 come back as 1, 2, 3.
	 */
	public List<Content> getContent() {
		if (content != null) {
			Comparator<Content> comp = new Comparator<Content>() {
				public int compare(Content p1, Content p2) {
					int tag1 = p1.getDisplayOrder();
					int tag2 = p2.getDisplayOrder();
					int result = 0;
					if (tag1 < tag2)
						result = -1;
					else if (tag1 == tag2)
						result = 0;
					else if (tag1 > tag2)
						result = 1;
					return result;
				}
			};
			Collections.sort(content, comp);
		}
		return content;
	}

	@Override
	public String toString() {
		return "Slider{" + "sliderid='" + sliderid + '\'' + ", slidername='"
				+ slidername + '\'' + ", content=" + content + '}';
	}

}
