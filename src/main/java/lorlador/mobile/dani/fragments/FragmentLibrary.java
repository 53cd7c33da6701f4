/*
 * Builds a library screen: a horizontal strip of categories, an auto-advancing slider of slides
 * and a vertical column of block rows that grows as the user scrolls. A swipe refresh or refresh()
 * fetches the category list, caches it, selects the first category and calls loadBlocks.
 * loadBlocks fetches the category's sub-blocks if they are not yet known, then adds rows one at a
 * time through loadNextBlock. A block with its own sub-blocks becomes a horizontal row of
 * collections, and any other block becomes a horizontal row of books fetched on its own. In
 * preview mode the slider is hidden, a sign-up header is shown and taps open a sign-up dialog
 * instead of navigating; onCreateView runs before onActivityCreated, which creates the preferences
 * store behind every cache read and write.
 */
package lorlador.mobile.dani.fragments;

import android.app.Dialog;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlador.mobile.dani.ActivityBookDetail_Flip;
import lorlador.mobile.dani.ActivityVerticalBookList;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterBookFormatList;
import lorlador.mobile.dani.adapter.AdapterBookList;
import lorlador.mobile.dani.adapter.AdapterCategoryList;
import lorlador.mobile.dani.adapter.AdapterCollections;
import lorlador.mobile.dani.adapter.AdapterInterestList;
import lorlador.mobile.dani.adapter.AdapterSlider;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.DialogPreferencesBinding;
import lorlador.mobile.dani.databinding.ListItemAgeBinding;
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookFormat;
import lorlador.mobile.dani.entities.Interest;
import lorlador.mobile.dani.entities.Slide;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.CustomScrollHandler;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.ObservableScrollView;
import lorlador.mobile.dani.utils.views.discretescrollview.DiscreteScrollView;
import lorlador.mobile.dani.utils.views.discretescrollview.InfiniteScrollAdapter;
import lorlador.mobile.dani.utils.views.discretescrollview.transform.ScaleTransformer;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLibrary extends BaseFragment {
	
	/**
	 * Preferences key for the raw category JSON array from the last successful fetch; onError
	 * reads it back when a request fails.
	 */
	private static final String CATEGORIES_KEY = "collection";

	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Created in onActivityCreated, so no cache can be read or written before that call.
	 */
	MySharedPreferences sp;
	
	private View rootView;
	private DiscreteScrollView sliderLayout;
	/**
	 * Wraps the slider adapter and is created only outside preview mode, so it stays null in
	 * preview; onResume checks for that.
	 */
	private InfiniteScrollAdapter infiniteAdapter;
	private LinearLayout bookBlocksContainer;
	private JSONObject preferences;
	private TextView selectedAge;

	private AdapterCategoryList adapter;
	/**
	 * Backing list shared with the category adapter; it is cleared and refilled in place, so the
	 * adapter keeps the same list object.
	 */
	private ArrayList<Block> categories = new ArrayList<>();

	private ObservableScrollView scrollView;
	private LayoutInflater inflater;
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	
	/**
	 * Category whose blocks are shown; its blocks list is null until getBlockBlocksList fills it.
	 */
	private Block selectedCategory;
	/**
	 * Index of the next entry of selectedCategory.blocks to turn into a row; loadBlocks resets it
	 * to zero.
	 */
	private int blockIndex = 0;
	/**
	 * Bumped on every loadBlocks so that collection rows whose sub-block fetch finishes after the
	 * container was rebuilt are discarded.
	 */
	private int blocksGeneration = 0;
	
	/**
	 * Set through setPreviewMode. It is read in onActivityCreated, so it must be set before that
	 * call to change the header and slider.
	 */
	private boolean previewMode = false;
	
	private onReadyListener mOnReadyListener;
	private onSignUpListener mOnSignUpListener;
	private onSignInListener mOnSignInListener;
	
	/**
	 * Shared with AdapterSlider and changed in place by initializeSlides.
	 */
	private List<Slide> slideItems = new ArrayList<>();
	/**
	 * True while the auto-advance task is posted; it keeps startScrollingSlider from starting a
	 * second loop.
	 */
	private boolean isScrolling = false;
	
	/**
	 * Fetches the children of block from the category endpoint, passing the block's id, and stores
	 * them on the Block itself before running onCompleted on the UI thread. Because the list lives
	 * on the Block object, a later loadBlocks for the same category finds it non-null and skips
	 * this request.
	 */
	private void getBlockBlocksList(final Block block, final OnTaskCompleted onCompleted) {
		executeOrShowDialog(new Command() {
			@Override
			public void onExecute() {
				ServiceHelper.getInstance(getActivity()).getLibraryBookCategories(block.id, new ServiceHelper.IReceiverResult() {
					@Override
					public void onReceiveJsResult(JSONObject result) {
						JSONArray tmp = result.optJSONArray("Result");
						// Assigned before the loop, so once a reply arrives the list is non-null
						// even when it is empty; loadBlocks then takes its non-null branch and
						// does not request again.
						block.blocks = new ArrayList<>();
						for (int i = 0 ; i < tmp.length() ; i++)
							block.blocks.add(new Block(tmp.optJSONObject(i)));
						// The shared ServiceHelper may hold the application context, whose replies
						// come on the sender's thread; the rows are built on the UI thread.
						if (onCompleted != null && getActivity() != null)
							getActivity().runOnUiThread(() -> onCompleted.onTaskCompleted(0));
					}
				});
			}
		}, true);
	}
	
	/**
	 * Inflates one row for a plain block: a titled horizontal list of the block's books, a more
	 * button that opens the full vertical list, and a try-again label that also starts the first
	 * load. The books list starts empty and is filled by the request that the try-again click
	 * sends, so the row is returned at once and fills in later.
	 */
	private View getBlockBookListModule(Block block) {
		View module = inflater.inflate(R.layout.list_item_module, bookBlocksContainer, false);
		((TextView)module.findViewById(R.id.more_text)).setTextColor(Global.getAppTheme().colorDarkBlue);

		Drawable shape = getResources().getDrawable(R.drawable.shape_circle);
		// SRC_ATOP keeps the circle's alpha and replaces its colour with the theme's primary
		// colour.
		shape.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
		(module.findViewById(R.id.more_icon)).setBackgroundDrawable(shape);

		final TextView titleView = (TextView) module.findViewById(R.id.title);
		titleView.setText(block.text);
		
		final CustomScrollHandler customScrollHandler;
		// Preview rows use fixed purple colours and hide the more button. The scroll handler gets
		// a purple pair, the first of them at opacity 50.
		if (previewMode) {
			titleView.setTextColor(getResources().getColor(R.color.purple));
			module.findViewById(R.id.more_btn).setVisibility(View.GONE);
			customScrollHandler = new CustomScrollHandler(getActivity(), (ViewGroup) module.findViewById(R.id.scroller), Tools.changeColorOpacity(getResources().getColor(R.color.purple), 50), getResources().getColor(R.color.purple));
		} else {
			titleView.setTextColor(Global.getAppTheme().colorDarkBlue);
			module.findViewById(R.id.more_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (v) -> ActivityVerticalBookList.navigate(FragmentLibrary.this.getActivity(), block.text, block.id)));
			customScrollHandler = new CustomScrollHandler(getActivity(), (ViewGroup) module.findViewById(R.id.scroller));
		}
		final ArrayList<Book> items = new ArrayList<>();
		final RecyclerView mRecyclerView = (RecyclerView) module.findViewById(R.id.recycler_view);
		// reverseLayout true puts the first book at the right edge, so the list reads and scrolls
		// from right to left.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		AdapterBookList adapterBookList = new AdapterBookList(getActivity(), items);
		adapterBookList.setOnItemClickListener((Book obj, View v) -> {
			if (!previewMode) {
				// A book with id 0 is ignored, and so is a click after the fragment has lost its
				// activity.
				if (getActivity() != null && obj != null && obj.getId() != 0)
					ActivityBookDetail_Flip.navigate(getActivity(), obj.getId());
			} else
				showSignUpDialog();
		});
		mRecyclerView.setAdapter(adapterBookList);
		mRecyclerView.addOnScrollListener(customScrollHandler);
		final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) module.findViewById(R.id.progress);
		final TextView try_again = (TextView) module.findViewById(R.id.try_again);
		Drawable background = getResources().getDrawable(R.drawable.bg_radius_bordered_white_15);
		background.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);
		try_again.setBackgroundDrawable(background);
		try_again.setTextColor(Global.getAppTheme().colorDarkBlue);
		// Each click hides the label and asks for page 1 of this block's books, 20 per page. The
		// label shows again on an error reply or on a parse failure.
		try_again.setOnClickListener((View v) -> {
			try_again.setVisibility(View.GONE);
			executeOrShowDialog(new Command() {
				@Override
				public void onExecute() {
					ServiceHelper.getInstance(getActivity()).getBlockBooks(String.valueOf(block.id), 1, 20, new ServiceHelper.IReceiverResult() {
						@Override
						public void beforeDo() {
							// The progress bar shows when the request starts and hides as soon as
							// any raw reply comes in.
							progressBar.show();
						}
						
						@Override
						public void onReceiveResult(StringBuffer result) {
							progressBar.hide();
						}
						
						@Override
						public void onReceiveJsResult(final JSONObject result) {
							if (getActivity() != null) {
								// Books are appended to the list the adapter already holds, and
								// the adapter is refreshed on the UI thread.
								getActivity().runOnUiThread(() -> {
									try {
										JSONArray content = result.getJSONArray("Result");
										for (int i = 0; i < content.length(); i++)
											items.add(new Book(content.getJSONObject(i)));
										adapterBookList.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
										try_again.setVisibility(View.VISIBLE);
									}
								});
							}
						}
						
						@Override
						public void onError(JSONObject result, String error) {
							try_again.setVisibility(View.VISIBLE);
						}
					});
				}
			}, true);
		});
		// Triggers the first load of the block's books
		try_again.performClick();
		
		// The row spans the container's width with a 7 dp margin on each side, which is 14 px each
		// at a density of 2.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Utils.dpToPX(getActivity(), 7);
		lp.rightMargin = Utils.dpToPX(getActivity(), 7);
		module.setLayoutParams(lp);
		return module;
	}
	
	/**
	 * Inflates the row for a block that has sub-blocks. It uses the book-row layout with the
	 * progress bar and more button hidden, and lists block.blocks as collections. block.blocks
	 * must already be filled, and loadNextBlock makes sure of this by calling it only from the
	 * completion of getBlockBlocksList.
	 */
	private View getBlockCollectionsModule(Block block) {
		View module = inflater.inflate(R.layout.list_item_module, bookBlocksContainer, false);
		module.findViewById(R.id.progress).setVisibility(View.GONE);
		module.findViewById(R.id.more_btn).setVisibility(View.GONE);

		final TextView titleView = (TextView) module.findViewById(R.id.title);
		titleView.setText(block.text);
		
		final CustomScrollHandler customScrollHandler;
		if (previewMode) {
			titleView.setTextColor(getResources().getColor(R.color.purple));
			customScrollHandler = new CustomScrollHandler(getActivity(), (ViewGroup) module.findViewById(R.id.scroller), Tools.changeColorOpacity(getResources().getColor(R.color.purple), 50), getResources().getColor(R.color.purple));
		} else {
			titleView.setTextColor(Global.getAppTheme().colorDarkBlue);
			customScrollHandler = new CustomScrollHandler(getActivity(), (ViewGroup) module.findViewById(R.id.scroller));
		}
		final RecyclerView mRecyclerView = (RecyclerView) module.findViewById(R.id.recycler_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		AdapterCollections adapterCollections = new AdapterCollections(getActivity(), block.blocks);
		adapterCollections.setOnItemClickListener((Block obj, View v) -> {
			// A tap opens the collection's vertical book list by its text and id, or the sign-up
			// dialog in preview mode.
			if (!previewMode)
				ActivityVerticalBookList.navigate(FragmentLibrary.this.getActivity(), obj.text, obj.id);
			else
				showSignUpDialog();
		});
		mRecyclerView.setAdapter(adapterCollections);
		mRecyclerView.addOnScrollListener(customScrollHandler);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Utils.dpToPX(getActivity(), 7);
		lp.rightMargin = Utils.dpToPX(getActivity(), 7);
		module.setLayoutParams(lp);
		return module;
	}
	
	/**
	 * Requests the top-level categories with id 0 and shows a loading indicator meanwhile. A reply
	 * is cached under CATEGORIES_KEY before the list is rebuilt. A failure falls back to the
	 * cached array when one was stored.
	 */
	private void getCategoriesFromServer() {
		executeOrShowDialog(new Command() {
			@Override
			public void onExecute() {
				ServiceHelper.getInstance(getActivity()).getLibraryBookCategories(0, new ServiceHelper.IReceiverResult() {
					@Override
					public void beforeDo() {
						Tools.showLoading(getActivity());
					}
					
					@Override
					public void onReceiveResult(StringBuffer result) {
						// The pull-to-refresh spinner is stopped only while the refresh layout is
						// on screen.
						if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isShown())
							mSwipeRefreshLayout.setRefreshing(false);
						Tools.hideLoading(getActivity());
					}
					
					@Override
					public void onReceiveJsResult(final JSONObject result) {
						Tools.hideLoading(getActivity());
						getActivity().runOnUiThread(() -> {
							JSONArray tmp = result.optJSONArray("Result");
							// The cache is written before the list is built, so the next failed
							// request can rebuild the same categories.
							sp.saveToPreferences(CATEGORIES_KEY, tmp.toString());
							initializeCategoryList(tmp);
						});
					}
					
					@Override
					public void onError(JSONObject result, String error) {
						System.out.println(error);
						String str = sp.getFromPreferences(CATEGORIES_KEY);
						// Rebuilds from the cache only when a non-empty string was stored; a
						// malformed cache is logged and ignored.
						if (!str.equals("")) {
							try {
								initializeCategoryList(new JSONArray(str));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}, true);
	}
	
	/**
	 * Replaces the categories with result, selects the first one, marks it checked and loads its
	 * blocks. The adapter is notified right after the clear, so it sees the empty list before the
	 * refill. An empty result leaves the strip empty and keeps the previous rows in the container,
	 * because loadBlocks is not called.
	 */
	final void initializeCategoryList(JSONArray result) {
		try {
			if (categories != null && categories.size() > 0)
				categories.clear();
			adapter.notifyDataSetChanged();
			for (int i = 0; i < result.length(); i++)
				categories.add(new Block(result.optJSONObject(i)));
			if (categories.size() > 0) {
				selectedCategory = categories.get(0);
				selectedCategory.checked = true;
				loadBlocks();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds slideItems from result on the UI thread and starts the auto-advance loop. A slide
	 * that fails to parse is skipped and the rest are kept. A second call, as loadSliderData makes
	 * after showing the cache, refreshes the items, and the isScrolling guard keeps it from
	 * starting a second loop.
	 */
	private void initializeSlides(final JSONArray result) {
		getActivity().runOnUiThread(() -> {
			slideItems.clear();
			for (int i = 0 ; i < result.length() ; i++){
				try {
					slideItems.add(new Slide(result.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			infiniteAdapter.notifyDataSetChanged();

			startScrollingSlider();
		});
	}
	
	/**
	 * Clears the rows and starts a new generation. It then adds the first rows of selectedCategory
	 * or, when that category's blocks are unknown, fetches them and calls itself again once they
	 * arrive. The first batch has two rows, plus two on extra-large screens and one on large
	 * screens, so an extra-large screen starts with four. After that, each scroll event adds at
	 * most one row until blockIndex reaches the end.
	 */
	private void loadBlocks() {
		bookBlocksContainer.removeAllViews();
		blocksGeneration++;
		if (selectedCategory.blocks != null) {
			blockIndex = 0;

			loadNextBlock();
			loadNextBlock();
			// Larger screens get more blocks up front
			switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					loadNextBlock();
					loadNextBlock();
					break;
				
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					loadNextBlock();
					break;
				
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					break;
				
				default:
					break;
			}
			// Every scroll callback asks for the next row, and loadNextBlock ignores the call once
			// all blocks are used.
			scrollView.setScrollViewListener((ObservableScrollView scrollView, int x, int y, int oldx, int oldy) -> loadNextBlock());
		} else {
			// The callback rebuilds from whatever selectedCategory holds when the reply comes, so
			// a category picked in the meantime is the one shown.
			getBlockBlocksList(selectedCategory, (int requestCode) -> loadBlocks());
		}
	}

	/**
	 * Takes the block at blockIndex and advances the index before any network work, so a call made
	 * during a pending fetch moves on to the next block and does not repeat one. Plain blocks are
	 * appended at once. Blocks with sub-blocks are inserted later, from the completion of
	 * getBlockBlocksList.
	 */
	private void loadNextBlock() {
		try {
			if (blockIndex < selectedCategory.blocks.size()) {
				final Block block = selectedCategory.blocks.get(blockIndex++);
				if (block.hasBlocks) {
					// Captures the block's position before the asynchronous fetch so the
					// collections module is inserted at that index. Book-list modules added in the
					// meantime are appended, so arrival order does not reorder the list, although
					// the index is capped at the current child count. Rows from an earlier load
					// are dropped.
					final int i = selectedCategory.blocks.indexOf(block);
					final int generation = blocksGeneration;
					getBlockBlocksList(block, (int requestCode) -> {
						// Say blocks 0, 2 and 3 are plain and block 1 has sub-blocks. Rows 0, 2
						// and 3 are present when the reply comes, and min(1, 3) places the
						// collections row second, which matches the block order.
						if (generation == blocksGeneration)
							bookBlocksContainer.addView(getBlockCollectionsModule(block), Math.min(i, bookBlocksContainer.getChildCount()));
					});
				} else {
					bookBlocksContainer.addView(getBlockBookListModule(block));
				}
			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * With online false, or with no stored value, preferences is read from the bundled
	 * preferences.json asset and written back to storage. With online true and a stored value, the
	 * stored JSON is parsed first and then the method calls itself with false, so preferences ends
	 * up holding the asset's content either way.
	 */
	private void loadPreferences(boolean online) {
		try {
			String str = sp.getFromPreferences("preferences");
			if (str.equals("") || !online) {
				preferences = new JSONObject(Tools.loadStringFromAsset(getActivity(), "preferences.json"));
				sp.saveToPreferences("preferences", preferences.toString());
			} else {
				preferences = new JSONObject(str);
				loadPreferences(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With cached slides and online true, shows them at once and then calls itself with false to
	 * fetch fresh ones; otherwise it fetches straight away. A reply with a Result array replaces
	 * both the cache and the slides. A reply without that array, or an error, leaves the current
	 * slides.
	 */
	private void loadSliderData(boolean online) {
		String str = sp.getFromPreferences("ketabkhan_slides");
		if (str.equals("") || !online) {
			executeOrShowDialog(new Command() {
				@Override
				public void onExecute() {
					ServiceHelper.getInstance(getActivity()).getSlides(new ServiceHelper.IReceiverResult() {
						@Override
						public void beforeDo() {
						}
						
						@Override
						public void onReceiveJsResult(JSONObject content) {
							try {
								if (content.has("Result")) {
									JSONArray result = content.getJSONArray("Result");
									sp.saveToPreferences("ketabkhan_slides", result.toString());
									initializeSlides(result);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(JSONObject errorData, String errorMessage) {
						
						}
					});
				}
			}, true);
		} else {
			try {
				initializeSlides(new JSONArray(str));
				loadSliderData(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a dialog built from the preferences JSON, with an age list that holds one choice, a
	 * three-column grid of book formats and a horizontal list of interests. Each change is written
	 * straight into the arrays inside preferences, so the object keeps the edits even when the
	 * dialog is closed with the close button. Submit logs the JSON and dismisses the dialog.
	 * Nothing opens while preferences is null.
	 */
	private void showPreferencesDialog() {
		if (preferences != null) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final DialogPreferencesBinding preferencesBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_preferences, null, false);
			preferencesBinding.setAppTheme(Global.getAppTheme());
			dialog.setContentView(preferencesBinding.getRoot());

			((View) dialog.findViewById(R.id.close_btn)).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (View v) -> dialog.dismiss()));
			try {
				final JSONArray ageList = preferences.getJSONArray("age_list");
				final JSONArray bookFormats = preferences.getJSONArray("book_formats");
				final JSONArray interests = preferences.getJSONArray("interests");

				LinearLayout listLayout = (LinearLayout) dialog.findViewById(R.id.ages_list);
				GradientDrawable shape = new GradientDrawable();
				int radius = (int) Tools.dp2px(getResources(), 2);
				// setCornerRadii takes an x and a y radius for each of the four corners, hence
				// eight equal entries.
				shape.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
				shape.setColor(Global.getAppTheme().colorPrimary);
				listLayout.setBackgroundDrawable(shape);
				final ArrayList<TextView> ageItems = new ArrayList<>();
				for (int i = 0; i < ageList.length(); i++) {
					ListItemAgeBinding ageItemBinding = DataBindingUtil.inflate(inflater, R.layout.list_item_age, listLayout, false);
					ageItemBinding.setAppTheme(Global.getAppTheme());
					View item = ageItemBinding.getRoot();
					TextView ageText = (TextView) item.findViewById(R.id.text);
					ageText.setBackgroundDrawable(Tools.getSimpleWhiteBtnSelector(getActivity()));
					ageText.setText(ageList.getJSONObject(i).getString("text"));
					// The entry marked selected in the JSON starts disabled with white text and
					// becomes selectedAge.
					if (ageList.getJSONObject(i).getBoolean("selected")) {
						ageText.setEnabled(false);
						ageText.setTextColor(getActivity().getResources().getColor(R.color.white));
						selectedAge = ageText;
					}
					// Positions come from ageItems, which lines up with ageList because both
					// follow the same loop order. The old choice is cleared in the JSON and
					// re-enabled before the new one is set, so a click moves the selection from
					// one entry to the other.
					ageText.setOnClickListener(vi -> {
						try {
							if (selectedAge != null) {
								ageList.getJSONObject(ageItems.indexOf(selectedAge)).put("selected", false);
								selectedAge.setEnabled(true);
								selectedAge.setTextColor(Global.getAppTheme().colorPrimary);
							}
							ageList.getJSONObject(ageItems.indexOf(ageText)).put("selected", true);
							ageText.setEnabled(false);
							ageText.setTextColor(getActivity().getResources().getColor(R.color.white));
							selectedAge = ageText;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					});
					ageItems.add(ageText);
					listLayout.addView(item);
				}
				final ArrayList<BookFormat> items = new ArrayList<>();
				for (int i = 0; i < bookFormats.length(); i++)
					items.add(new BookFormat(bookFormats.getJSONObject(i)));
				RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view_tags);
				recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, true));
				AdapterBookFormatList adapterBookFormatList = new AdapterBookFormatList(items);
				adapterBookFormatList.setOnCheckChangedListener(new AdapterBookFormatList.onCheckChangedListener() {
					@Override
					public void onChanged(boolean status, int position) {
						try {
							// position indexes bookFormats directly, which works because items was
							// built from it in the same order.
							bookFormats.getJSONObject(position).put("checked", status);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				recyclerView.setAdapter(adapterBookFormatList);

				final ArrayList<Interest> interestList = new ArrayList<>();
				for (int i = 0; i < interests.length(); i++)
					interestList.add(new Interest(interests.getJSONObject(i)));
				recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view_interests);
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
				AdapterInterestList adapterInterestList = new AdapterInterestList(getActivity(), interestList);
				adapterInterestList.setOnCheckChangedListener(new AdapterInterestList.onCheckChangedListener() {
					@Override
					public void onChanged(boolean status, int position) {
						try {
							// Interest positions map onto the interests array in the same way,
							// since interestList was built from it in order.
							interests.getJSONObject(position).put("checked", status);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				recyclerView.setAdapter(adapterInterestList);

				dialog.findViewById(R.id.btn_submit).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, (View v) -> {
					Log.i("Preferences", "~~~" + preferences.toString());
					dialog.dismiss();
				}));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialog.show();
		}
	}
	
	/**
	 * Shows the free-plan dialog that preview mode opens when a book or collection is tapped. The
	 * sign-up button dismisses the dialog and calls the listener only when one is set; without a
	 * listener the click leaves the dialog open.
	 */
	private void showSignUpDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_get_free_plan);
		dialog.setCanceledOnTouchOutside(true);
		
		ImageView closeBtn = (ImageView) dialog.findViewById(R.id.close_btn);
		Drawable shape = getResources().getDrawable(R.drawable.shape_circle);
		shape.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
		closeBtn.setBackgroundDrawable(shape);
		closeBtn.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (View v) -> dialog.dismiss()));

		Drawable background = getResources().getDrawable(R.drawable.bg_radius_green_extra);
		background.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
		(dialog.findViewById(R.id.sign_up_free)).setBackgroundDrawable(background);
		(dialog.findViewById(R.id.sign_up_free)).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, (View v) -> {
			if (mOnSignUpListener != null) {
				dialog.dismiss();
				mOnSignUpListener.onSignUp();
			}
		}));
		dialog.show();
	}
	
	/**
	 * Posts a task that moves the slider to the next real slide every 4000 ms, wrapping from the
	 * last slide to the first, and then posts itself again. With five slides and real position 4
	 * shown, next is 5, which reaches the count and becomes 0; getClosestPosition turns that real
	 * index into an adapter position before the scroll. The task keeps posting while there are no
	 * slides, so slides that arrive later start moving without a new call.
	 */
	private void startScrollingSlider() {
		if(isScrolling == false){
			isScrolling = true;
			pendingTask = () -> {
				if (slideItems.size() > 0) {
					int next = infiniteAdapter.getRealCurrentPosition() + 1;
					if (next >= infiniteAdapter.getRealItemCount())
						next = 0;

					int position1 = infiniteAdapter.getClosestPosition(next);
					sliderLayout.smoothScrollToPosition(position1);
				}
				handler.postDelayed(pendingTask, 1000 * 4);
			};
			handler.postDelayed(pendingTask, 1000 * 4);
		}
	}

	/**
	 * Creates the preferences store and notifies the ready listener. It then sets up either the
	 * preview header with its sign-up and sign-in buttons, or the slider with cached-then-fresh
	 * slides and the stored preferences. The ready listener runs before previewMode is read, so a
	 * mode set from that listener still takes effect. The method ends by firing the refresh
	 * listener from onCreateView, which loads the categories in both modes.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = new MySharedPreferences(getActivity());
		
		if (mOnReadyListener != null)
			mOnReadyListener.onReady();
		if (previewMode) {
			rootView.findViewById(R.id.header).setVisibility(View.VISIBLE);
			sliderLayout.setVisibility(View.GONE);
			Drawable background = getResources().getDrawable(R.drawable.bg_radius_green_extra);
			background.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
			(rootView.findViewById(R.id.sign_up_free)).setBackgroundDrawable(background);
			(rootView.findViewById(R.id.sign_up_free)).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, (View v) -> {
				if (mOnSignUpListener != null)
					mOnSignUpListener.onSignUp();
			}));
			(rootView.findViewById(R.id.sign_in)).setBackgroundDrawable(background);
			(rootView.findViewById(R.id.sign_in)).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, (View v) -> {
				if (mOnSignInListener != null)
					mOnSignInListener.onSignIn();
			}));
		} else {
			rootView.findViewById(R.id.header).setVisibility(View.GONE);
			sliderLayout.setVisibility(View.VISIBLE);

			AdapterSlider adapterSlider = new AdapterSlider(getActivity(), slideItems);
			adapterSlider.setOnItemClickListener((Slide obj, View v) -> {
				// Slides without a tag id do nothing when tapped.
				if (!Tools.isEmpty(obj.tagId))
					ActivityVerticalBookList.navigate(FragmentLibrary.this.getActivity(), obj.title, null, obj.tagId);
			});
			infiniteAdapter = InfiniteScrollAdapter.wrap(adapterSlider);
			sliderLayout.setAdapter(infiniteAdapter);
			sliderLayout.setItemTransitionTimeMillis(500);
			// Min and max scale are both 1.0, so slides keep their size while they move.
			sliderLayout.setItemTransformer(new ScaleTransformer.Builder().setMaxScale(1.0F).setMinScale(1.0F).build());
			loadSliderData(true);
			loadPreferences(true);
		}
		onRefreshListener.onRefresh();
	}
	
	/**
	 * Inflates the layout and wires the views that do not depend on preview mode: the swipe
	 * refresh, the category strip with its more button, and the scroll view. Picking a category
	 * only sets selectedCategory and reloads the rows, so no category request is made from here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_library, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
		// Kept in a field so that refresh() and onActivityCreated start the same reload the swipe
		// gesture does.
		onRefreshListener = () -> getCategoriesFromServer();
		mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		
		sliderLayout = (DiscreteScrollView) rootView.findViewById(R.id.slider_layout);
		
		bookBlocksContainer = (LinearLayout) rootView.findViewById(R.id.book_blocks_container);
		
		final RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_category);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		adapter = new AdapterCategoryList(getActivity(), categories);
		adapter.setOnItemClickListener((Block obj) -> {
			selectedCategory = obj;
			loadBlocks();
		});
		mRecyclerView.setAdapter(adapter);

		(rootView.findViewById(R.id.more)).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (View v) -> {
			// Scrolls the reversed category strip 150 dp toward its later entries, which is -300
			// px at a density of 2.
			int distance = -(int) Tools.dp2px(getResources(), 150.0F);
			mRecyclerView.smoothScrollBy(distance, 0);
		}));

		scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
		scrollView.setBottomDistanceForTrigger(0);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the slider task so the handler does not run it after the fragment is destroyed.
		handler.removeCallbacks(pendingTask);
	}

	@Override
	public void onPause() {
		// Stops auto-advance and clears isScrolling so that onResume can start a new loop.
		if(isScrolling){
			isScrolling =false;
			handler.removeCallbacks(pendingTask);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restarts auto-advance only outside preview mode, where the slider is visible and
		// infiniteAdapter exists. Along with the call in initializeSlides, the isScrolling guard
		// keeps a single loop running.
		if(sliderLayout != null && sliderLayout.getVisibility() == View.VISIBLE && infiniteAdapter != null) {
			startScrollingSlider();
		}
		super.onResume();
	}

	/**
	 * Does nothing before onCreateView has set the listener; after that it reloads the categories
	 * and rebuilds the rows.
	 */
	public void refresh() {
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}
	
	public void setOnReadyListener(onReadyListener listener) {
		this.mOnReadyListener = listener;
	}
	
	public void setOnSignInListener(onSignInListener listener) {
		this.mOnSignInListener = listener;
	}
	
	public void setOnSignUpListener(onSignUpListener listener) {
		this.mOnSignUpListener = listener;
	}
	
	/**
	 * Besides onActivityCreated, each row build and each click reads this flag, so a later change
	 * affects new rows and clicks but not the header or slider.
	 */
	public void setPreviewMode(boolean b) {
		this.previewMode = b;
	}
	
	/**
	 * Callbacks the host supplies for the preview header and the sign-up dialog; when none is set,
	 * those buttons do nothing.
	 */
	public interface onSignUpListener {
		void onSignUp();
	}
	
	public interface onSignInListener {
		void onSignIn();
	}
	
}
