/*
 * Feeds a sticky-header list of News items: rows show type, title, read and like counts, an
 * optional image and a divider, while headers group consecutive items by the first character of
 * their group string. The constructor stores the caller's list and precomputes section start
 * indices and their letters from it. The section lookup methods and getSections read only those
 * arrays, while getCount, getView and getHeaderId read the list live. getHeaderView turns the
 * group into a day label and hides the label for the 'more' group.
 */
package com.smart.cosmetologe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.base.CustomFontTextView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class RecommendAdapter extends BaseStickyListAdapter {

	private Context context = null;
	/**
	 * Held by reference, not copied here, so rows and header ids follow whatever the owner puts
	 * into it.
	 */
	private ArrayList<News> list = null;
	/**
	 * Start position of each run of items whose group begins with the same character, in list
	 * order; empty when the list was empty at construction.
	 */
	private int[] sectionIndices;
	private Character[] sectionsLetters;
	
	public RecommendAdapter(Context context, ArrayList<News> list) {
		super();
		this.context = context;
		this.list = list;
		// Order matters: getStartingLetters indexes the list through sectionIndices, so the
		// indices must be built first.
		sectionIndices = getSectionIndices();
		sectionsLetters = getStartingLetters();
	}
	
	
	/**
	 * Walks the list once, recording index 0 plus every index whose group's first character
	 * differs from the previous item's. Example: groups starting a,a,b,b,b,a give [0,2,5]; the
	 * last 'a' starts a new section because only neighbours are compared.
	 */
	private int[] getSectionIndices(){
		
		ArrayList<Integer> tempSections = new ArrayList<Integer>();
		
		int[] tempIndince = new int[tempSections.size()];
		if(!list.isEmpty()){
			String giftType = list.get(0).getGroup();
			char lastFirstChar = giftType.charAt(0);
			
			tempSections.add(0);
			for (int i = 1; i < list.size(); i++) {
				
				String bGiftType = list.get(i).getGroup();
				char currentChar = bGiftType.charAt(0);
				if (currentChar != lastFirstChar){
					lastFirstChar = currentChar;
					tempSections.add(i);
				}
			}
			
			int[] tempIndi = new int[tempSections.size()];
			for (int i = 0; i < tempSections.size(); i++) {
				tempIndi[i] = tempSections.get(i);
			}
			tempIndince = tempIndi;
			
			return tempIndince;
		}
		return tempIndince;
	}
	
	/**
	 * One letter per section, taken from the item that opens it, so letters[i] pairs with
	 * sectionIndices[i].
	 */
	private Character[] getStartingLetters(){
		Character[] letters = new Character[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			letters[i] = list.get(sectionIndices[i]).getGroup().charAt(0);
		}
		return letters;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every visibility below is set in both
		// directions rather than only when needed.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_adapter_view, null);
		}
		
		CustomFontTextView titleTextView = ViewHolder.getView(convertView, R.id.title_textview);
		CustomFontTextView subTitleTextView = ViewHolder.getView(convertView, R.id.sub_title_textview);
		CustomFontTextView describTextView = ViewHolder.getView(convertView, R.id.desrib_textview);
		ImageView imageView = ViewHolder.getView(convertView, R.id.imageview);
		ImageView fullLineImageView = ViewHolder.getView(convertView, R.id.full_line);
		ImageView notFullLineImageView = ViewHolder.getView(convertView, R.id.not_full_line);
		
		News news = list.get(position);
		titleTextView.setText(news.getType());
		subTitleTextView.setText(news.getTitle());
		
		String praiseCount = news.getPraise_count();
		String browseCount = news.getBrowse_count();
		String decrib = "阅读 " + browseCount + "/赞 " + praiseCount ;
		describTextView.setText(decrib);
		
		String image = news.getImage();
		boolean hasImage;
		if(CheckHelper.isNullOrEmpty(image)){
			hasImage = false;
		}else {
			hasImage = true;
		}
		imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		if(hasImage){
			UniversalImageLoadTool.disPlay(image, imageView, R.drawable.def_loading_rectangle_small, 0);
		}
		boolean last;
		// Only the final row gets the full-width line; all others show the shorter divider.
		if(position >= list.size() - 1){
			last = true;
		}else{
			last = false;
		}
		fullLineImageView.setVisibility(last ? View.VISIBLE : View.GONE);
		notFullLineImageView.setVisibility(last ? View.GONE : View.VISIBLE);
		
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.sticky_adapter_header_view, null);
		}
		CustomFontTextView textView = ViewHolder.getView(convertView, R.id.textview);
		News news = list.get(position);
		String group = news.getGroup();
		// A group matching none of the four constants leaves the label as the recycled view last
		// had it.
		if(News.one.equals(group)){
			textView.setText("今天");
			textView.setVisibility(View.VISIBLE);
		}else if(News.two.equals(group)){
			textView.setText("昨天");
			textView.setVisibility(View.VISIBLE);
		}else if(News.three.equals(group)){
			textView.setText("前天");
			textView.setVisibility(View.VISIBLE);
		}else if(News.more.equals(group)){
			textView.setText("更多");
			textView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public long getHeaderId(int position) {
		return list.get(position).getGroup().subSequence(0, 1).charAt(0);
	}

}
