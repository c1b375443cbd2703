/*
 * Collects a feedback message with optional email, other contact details and up to three attached
 * images, sends it through FeedbackManager, and shows earlier replies in a list. onCreate wires
 * the views and loads local and server reply history into the shared replies list through
 * replyCallback. It also restores the saved draft after a short delay. Sending with images uploads
 * one image at a time: createContentLayout and submitCallback call each other while advancing
 * uploadIndex, then shouldUseStatusBar submits the text with the collected image ids and
 * pushCallback reports through onSendResult. Worker threads show or hide the loading view by
 * sending messages 1 and 2 to handler, and the static checkReply polls for new replies at most
 * every three hours and posts a notification.
 */
package com.renrenor.tools.booster.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.utils.StatusBarUtils;
import com.lib.feedback.FeedbackCallback;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.FeedbackManager;
import com.lib.feedback.model.ChatItem;
import com.lib.feedback.response.ImageResponse;
import com.lib.feedback.response.PullResponse;
import com.lib.feedback.response.PushResponse;
import com.lib.feedback.util.FeedbackUtils;
import com.renrenor.global.utils.ServerConfig;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.widget.Titlebar;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.widget.InnerScrollableListView;
import org.interlaken.common.prefs.SharedPrefs;
import org.interlaken.common.utils.SystemServices;
import org.interlaken.common.thread.ExecutorHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends ProcessBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Reports a stats event before opening the screen. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start it, and SINGLE_TOP reuses an instance already at the top of the task.
	 */
	public static void start(Context context) {
		if (context != null) {
			StatsManager.report(context, 10011);
			Intent intent = new Intent(context, FeedbackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

	Context appContext;

	/**
	 * Created on the main thread in onCreate, so every message and Runnable posted here runs on
	 * the UI thread; worker threads use it to reach views.
	 */
	Handler handler;
	// 反馈管理类
	FeedbackManager feedbackManager;
	private Titlebar titlebar;
	private TextView contactTitle;

	// 反馈内容和联系信息具体内容
	EditText contentEdit, emailEdit, contactEdit;
	private View topLayout, emailDivider, contactDivider, contactGroup;

	// 返回内容列表
	InnerScrollableListView replyList;
	// 返回内容适配器
	FeedbackMsgAdapter replyAdapter;
	// 返回内容数据
	List<ChatItem> replies;
	/**
	 * Set to the outcome of the last send in onSendResult; while true, onPause does not save the
	 * fields as a draft.
	 */
	private boolean sending;
	// 发送按钮
	private Button sendButton;
	// 发送loading
	private View loadingView;

	// 附件图片布局
	LinearLayout imageLayout;
	// 附件图片添加按钮
	View addImageButton;
	/**
	 * Shown only while no image is attached; the image code recomputes this after each add or
	 * remove.
	 */
	View addImageTips;
	// 存储图片
	Map<Integer, Bitmap> imageBitmaps;
	// 下一张图片的键, 删除图片后也不重复
	int nextImageKey;

	// 记录当前上传第几张图
	int uploadIndex;
	// 上传图片后返回的图片id
	List<String> uploadedImageIds;

	// 图片预览dialog
	FullScreenImageDialog previewDialog;

	/**
	 * Every view used by the listeners below is looked up here, so no callback may run before this
	 * method completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		this.setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));
		appContext = this.getApplicationContext();

		topLayout = findViewById(R.id.feedback_activity_top_layout);
		titlebar = (Titlebar) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setTitle(getString(R.string.feedback_title));
		titlebar.findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.fb_gplus).setOnClickListener(this);

		// 反馈内容内容
		contentEdit = (EditText) findViewById(R.id.fb_content);
		contentEdit.setOnFocusChangeListener(this);

		emailEdit = (EditText) findViewById(R.id.fb_email);
		emailEdit.setOnFocusChangeListener(this);
		emailDivider = findViewById(R.id.fb_divider_email);
		contactDivider = findViewById(R.id.fb_divider_contact);

		// 联系信息
		contactEdit = (EditText) findViewById(R.id.fb_other_contact);
		contactEdit.setOnFocusChangeListener(this);

		// 发送按钮
		sendButton = (Button) findViewById(R.id.fb_send);
		sendButton.setOnClickListener(this);

		loadingView = findViewById(R.id.loading_view);

		// 返回列表
		replyList = (InnerScrollableListView) findViewById(R.id.fb_list);
		// The reply list sits inside a scroll view and is told about its parent so both can
		// scroll.
		replyList.setParentScrollView((ScrollView) findViewById(R.id.fb_scroll));
		contactTitle = (TextView) findViewById(R.id.fb_contact_title);
		contactTitle.setOnClickListener(this);

		contactGroup = findViewById(R.id.fb_contact_group);

		// 附件处理
		imageLayout = (LinearLayout) findViewById(R.id.fb_img_layout);
		addImageButton = findViewById(R.id.fb_img_add);
		addImageTips = findViewById(R.id.fb_img_add_tips);
		if (addImageButton != null) {
			addImageButton.setOnClickListener(this);
		}

		// What 1 shows the loading view and what 2 hides it; each case checks the current
		// visibility first, so repeated messages are harmless.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 显示loading
					if (loadingView != null) {
						if(loadingView.getVisibility() != View.VISIBLE) {
							loadingView.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 2:
					// 隐藏loading
					if (loadingView != null) {
						if(loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
		};

		// 反馈内容管理类
		feedbackManager = new FeedbackManager(this,
				buildConfig(appContext));

		// The same list instance is handed to the adapter; replyCallback clears and refills it in
		// place rather than replacing it.
		replies = new ArrayList<ChatItem>(5);
		replyAdapter = new FeedbackMsgAdapter(appContext, replies,
				new FeedbackMsgAdapter.OnBitmapClickListener() {
					@Override
					public void onImageClick(Bitmap bitmap) {
						if (previewDialog == null) {
							previewDialog = new FullScreenImageDialog(
									FeedbackActivity.this);
						}
						previewDialog.refreshImage(bitmap);
						SystemUtils.showDialogSafely(previewDialog);
					}
				});
		replyList.setAdapter(replyAdapter);
		sending = false;

		// Hides the keyboard when any non-EditText view under the top layout is touched.
		setOnTouchListenerForAllViews(topLayout);

		// 获取本地保存的历史记录
		if (feedbackManager != null && feedbackManager.hasLocalHistory()) {
			// Local history is read off the main thread; replyCallback posts its result back
			// through handler.
			ExecutorHolder.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (feedbackManager != null) {
						feedbackManager.loadLocalHistory(replyCallback);
					}
				}
			});
		}
		// 获取服务器历史记录
		if (feedbackManager != null) {
			// Server history goes to the same callback, so whichever of the local and server
			// results arrives last replaces the list.
			feedbackManager.pull(replyCallback);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// 取FEED BACK 进入来源
			intent.getIntExtra(Intent.EXTRA_REFERRER, 0);
		}

		// 延时恢复草稿内容
		handler.postDelayed(new Runnable() {

			// Runs on the main thread 500 ms after onCreate and fills the fields from the
			// "feedbackinfo" draft keys. An empty email draft falls back to the account email. It
			// then cancels notification 39204, the id checkReply posts under, so opening the
			// screen clears the reply alert.
			@Override
			public void run() {
				// email
				draftEmail = SharedPrefs.getString("feedbackinfo",
						feedbackManager.context, "fb_draft_email", "");
				draftContent = SharedPrefs.getString("feedbackinfo",
						feedbackManager.context, "fb_draft_content", "");
				draftContact = SharedPrefs.getString("feedbackinfo",
						feedbackManager.context, "fb_draft_ocontact", "");
				if (!TextUtils.isEmpty(draftEmail) && emailEdit != null) {
					emailEdit.setText(draftEmail);
				} else {
					// 没有草稿时使用默认邮箱
					String emailString = FeedbackUtils.getAccountEmail(appContext);
					if (emailString != null) {
						emailEdit.setText(emailString);
					}
				}
				// 联系信息
				if (!TextUtils.isEmpty(draftContact) && contactEdit != null) {
					contactEdit.setText(draftContact);
				}
				// 反馈内容
				if (!TextUtils.isEmpty(draftContent) && contentEdit != null) {
					contentEdit.setText(draftContent);
				}
				// 清推送通知
				NotificationManager notificationManager = (NotificationManager) SystemServices.getSystemService(appContext, Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(39204);
			}
		}, 500);

	}

	/*
	 * 初始化配置
	 */
	private static FeedbackConfig buildConfig(Context context) {
		// Builds the download, upload and image-upload URLs from ServerConfig keys, all over plain
		// http.
		ServerConfig dwServerConfig = ServerConfig
				.getInstance(context);
		String dwHost = dwServerConfig.getHost("feedback.host");
		String dwPath = dwServerConfig.getValue("feedback.path.dw");
		String getUrl = "http://" + dwHost + dwPath;

		ServerConfig upServerConfig = ServerConfig
				.getInstance(context);
		String upHost = upServerConfig.getHost("feedback.host");
		String upPath = upServerConfig.getValue("feedback.path.up");
		String postUrl = "http://" + upHost + upPath;

		ServerConfig imgServerConfig = ServerConfig
				.getInstance(context);
    	// A result of 0 reads the unsuffixed image host key; any other value is appended, so 2
    	// reads "feedback.host.img.push2".
    	int randomNum = ServerConfig.randomInt(3, 0);
		String upPicHost = imgServerConfig
        		.getValue("feedback.host.img.push" + (randomNum == 0 ? "" : randomNum));

		String upPicPath = imgServerConfig.getValue("feedback.img.up");
		String uploadPicUrl = "http://" + upPicHost + upPicPath;

		// App version name and build are taken from string resources and passed into the config.
		String versionName = context.getString(R.string.app_version);
		String versionCode = context.getString(R.string.app_build);
		return new FeedbackConfig(getUrl, postUrl, uploadPicUrl, versionName, versionCode);
	}

	@Override
	protected void onPause() {
		// The draft is saved on a worker thread so the pause does not wait on preference writes.
		super.onPause();
	
		// 若fb没有被真正发送到后台，则存储反馈内容
		ExecutorHolder.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				if (feedbackManager != null) {
					// After a successful send onSendResult has already cleared the draft and set
					// sending, so the fields are not written back.
					if(!sending) {
						if (emailEdit != null) {
							draftEmail = emailEdit.getText().toString();
						}
						if (contactEdit != null) {
							draftContact = contactEdit.getText().toString();
						}
						if (contentEdit != null) {
							draftContent = contentEdit.getText().toString();
						}
						if (feedbackManager != null) {
							feedbackManager.saveDraft(draftEmail, draftContact,
									draftContent);
						}
					}
				}
			}
		});
		
		// Requests are cancelled only when the activity is really closing; a pause caused by the
		// image picker keeps uploads and pulls alive.
		if (isFinishing()) {
			if(feedbackManager != null) {
				feedbackManager.cancelRequests();
			}
		}

		// The preview dialog is closed on every pause so it is not left showing over a stopped
		// activity.
		SystemUtils.dismissDialogSafely(previewDialog);
	}

	// 草稿内容
	String draftEmail, draftContact, draftContent;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused email or contact field turns its divider blue, and losing focus restores the
		// light grey. Focusing the content field collapses the contact group.
		int id = v.getId();
		Resources r = getResources();
		int focusColor = hasFocus ? r.getColor(R.color.blue) : r
				.getColor(R.color.ten_percent_black);
		if (R.id.fb_email == id) {
			// 邮箱
			emailDivider.setBackgroundColor(focusColor);
		} else if (R.id.fb_other_contact == id) {
			// 联系信息
			contactDivider.setBackgroundColor(focusColor);
		} else if (R.id.fb_content == id) {
			// 反馈内容
			if (hasFocus) {
				// 内容有焦点时，隐藏联系信息
				setContactVisible(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// With images attached, the upload chain starts from index 0 with an emptied id list and
		// ends by submitting. Without images, the text is submitted at once.
		if (R.id.fb_send == viewId) {
			// 发送
			if (imageBitmaps != null && !imageBitmaps.isEmpty()) {
				// 先上传附件图片
				uploadIndex = 0;
				if (uploadedImageIds != null) {
					uploadedImageIds.clear();
				}
				createContentLayout();
			} else {
				// 直接上传
				shouldUseStatusBar();
			}
		} else if (R.id.fb_contact_title == viewId) {
			// 联系信息区
			if (contactGroup.getVisibility() != View.VISIBLE) {
				setContactVisible(true);
			} else {
				setContactVisible(false);
			}
		} else if (R.id.back == viewId) {
			finish();
		} else if (R.id.fb_img_add == viewId) {
			// Opens the system image picker with request code 100, which onActivityResult matches.
			// If no app can handle the intent, the exception is ignored and nothing happens.
			Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
			imageIntent.setType("image/*");
			try {
				startActivityForResult(imageIntent, 100);
			} catch (Exception e) {
				// do nothing
			}
		}

	}
	
	/**
	 * Uploads the image at uploadIndex on a worker thread and reports to submitCallback. That
	 * callback increments the index and calls back here, so images go up strictly one after
	 * another. With two images, index 0 is uploaded, then 1, and when the index reaches 2 the text
	 * is submitted.
	 */
	final void createContentLayout() {
		if(hasContent()) {
			ExecutorHolder.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					showLoading();
					if(uploadIndex < imageBitmaps.size()) {
						// The map values are copied into a list on each call so the position can
						// be indexed; LinkedHashMap keeps attachment order, so index 0 is the
						// first image still attached.
						Bitmap bitmap = new ArrayList<Bitmap>(imageBitmaps.values()).get(uploadIndex);
						if (bitmap != null) {
			            	feedbackManager.uploadImage(bitmap, submitCallback);
				        }
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick for request code 100 is handled; cancelling the picker does
		// nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			ExecutorHolder.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					// Decoding runs off the main thread with loading shown, and every exit path
					// sends message 2 to hide it again.
					showLoading();
					Uri selectedImage = data.getData();
		            ContentResolver resolver = getContentResolver();
		            try {
		                InputStream imageStream = resolver.openInputStream(selectedImage);
		                if(imageStream != null) {
		                	// 选择后显示
		                	BitmapFactory.Options options = new BitmapFactory.Options();
		                	// A sample size of 4 decodes at a quarter of the width and height, so
		                	// a 4000x3000 photo becomes 1000x750 and uses one sixteenth of the
		                	// memory.
		                	options.inSampleSize = 4;
		                	final Bitmap bitmap = BitmapFactory.decodeStream(imageStream,null,options);
		                	imageStream.close();
		                	
		                	if(bitmap != null) {
		                		if (imageBitmaps == null) {
		                            imageBitmaps = new LinkedHashMap<Integer, Bitmap>();
		                        }
		                        // Keys only grow, even after removals, so a view's tag always
		                        // names its own bitmap. Adding keys 0 and 1, removing 0, then
		                        // adding another gives key 2, not a repeat.
		                        final int imageKey = nextImageKey++;
		                        imageBitmaps.put(imageKey, bitmap);
		                		
		                		// Views may only be built on the main thread, so creating the
		                		// thumbnail is posted to handler.
		                		handler.post(new Runnable() {
									
									@Override
									public void run() {
										// 获取宽度
										int width = (int) getResources().getDimension(R.dimen.dimen_feedback_add_img_width);
										
										// 设置间距
										int margins = StatusBarUtils.dpToPx(getApplicationContext(), 5.0f);
				                        // 根据Bitmap创建视图
				                        FeedBackImageLayout customerView = new FeedBackImageLayout(
				                        		FeedbackActivity.this);
				                        // The key stored as the tag is how the click and close
				                        // listeners find this view's bitmap in imageBitmaps.
				                        customerView.setTag(imageKey);
				                        customerView.setOnClickListener(imageClickListener);
				                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				                        params.setMargins(margins, margins, margins, margins);
				                        customerView.setLayoutParams(params);
				                        customerView.setImageBitmap(bitmap);
				                        // 增加关闭回调
				                        customerView.setCallback(imageCallback);
				                        if (imageLayout != null) {
				                        	// Inserting at childCount-1 places each thumbnail
				                        	// before the layout's last child, which stays at the
				                        	// end.
				                        	imageLayout.addView(customerView, (imageLayout.getChildCount()-1));
				                        }

				                        // 图片数量达到上限时隐藏添加按钮
				                        if (imageLayout != null) {
				                            if (addImageButton != null) {
				                                // The layout holds one child besides the thumbnails,
				                                // since the tips show at a count of 1. A limit of 4
				                                // children therefore allows three images: the third
				                                // brings the count to 4 and hides the add button.
				                                addImageButton.setVisibility((imageLayout.getChildCount() < 4)? View.VISIBLE : View.GONE);
				                            }
				                            if (addImageTips != null) {
				                                // 没有图片时显示提示
				                                addImageTips.setVisibility((imageLayout.getChildCount() == 1)? View.VISIBLE : View.GONE);
				                            }
				                        }
				                        if (handler != null) {
											handler.sendEmptyMessage(2);
										}
									}
								});
		                	} else {
		                		if (handler != null) {
									handler.sendEmptyMessage(2);
								}
		                	}
		                } else {
		                	if (handler != null) {
								handler.sendEmptyMessage(2);
							}
		                }
		            } catch (Throwable e) {
		            	if (handler != null) {
							handler.sendEmptyMessage(2);
						}
		                e.printStackTrace();
		            }
				}
			});
		}
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageBitmaps != null) {
				// 取图片位置
				int tag = (Integer) v.getTag();
				final Bitmap ptIcon = imageBitmaps.get(tag);
				if (previewDialog == null) {
					previewDialog = new FullScreenImageDialog(
							FeedbackActivity.this);
				}
				previewDialog.refreshImage(ptIcon);
				SystemUtils.showDialogSafely(previewDialog);
			}
		}
	};

	private FeedBackImageLayout.OnCloseListener imageCallback = new FeedBackImageLayout.OnCloseListener() {

		@Override
		public void onClose(View view) {
			if (view != null) {
				if (imageBitmaps != null) {
					// The boxed Integer tag matches the map key, so the bitmap is dropped together
					// with its thumbnail.
					imageBitmaps.remove(view.getTag());
				}
				if (imageLayout != null) {
					imageLayout.removeView(view);
				}
				// 图片数量达到上限时隐藏添加按钮
				if (imageLayout != null) {
					if (addImageButton != null) {
						// Removing a thumbnail brings the count back under 4, so the add button
						// reappears, and the tips show again once only one child is left.
						addImageButton
								.setVisibility((imageLayout.getChildCount() < 4) ? View.VISIBLE
										: View.GONE);
					}

					if (addImageTips != null) {
						// 没有图片时显示提示
						addImageTips
								.setVisibility((imageLayout.getChildCount() == 1) ? View.VISIBLE
										: View.GONE);
					}
				}
				if (handler != null) {
					handler.sendEmptyMessage(2);
				}
			}
		}
	};

	/**
	 * Shows or hides the contact fields and swaps the title's right-hand arrow: up while expanded,
	 * down while collapsed.
	 */
	private void setContactVisible(boolean isVisible) {
		if (isVisible) {
			contactGroup.setVisibility(View.VISIBLE);
			contactTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up, 0);
		} else {
			contactGroup.setVisibility(View.GONE);
			contactTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down, 0);
		}
	}

	final void shouldUseStatusBar() {
		// Copies the current field text into the draft fields first, because hasContent and submit
		// read those fields rather than the views.
		draftEmail = emailEdit.getText().toString();
		draftContact = contactEdit.getText().toString();
		draftContent = contentEdit.getText().toString();

		// 隐藏软键盘
		FeedbackUtils.hideSoftInput(appContext, contentEdit.getWindowToken());
		// Empty text with no attached image shows a hint toast and sends nothing.
		if (!hasContent()) {
			SystemUtils.showToast(appContext,
					getString(R.string.fb_content_hint), Toast.LENGTH_SHORT);
		} else {
			showLoading();
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (sendButton != null) {
						// The send button stays disabled until onSendResult enables it again, so
						// the same feedback cannot be sent twice while a request is in flight.
						sendButton.setEnabled(false);
					}
				}
			});
			if (feedbackManager != null) {
				// uploadedImageIds holds the ids gathered by submitCallback; it stays null if no
				// image has ever been uploaded.
				feedbackManager.submit(draftEmail, draftContact, draftContent, pushCallback, uploadedImageIds);
			}
		}
	}

	// 判断是否有发送的内容.
	private boolean hasContent() {
		// True when there is text or at least one attached image, so feedback made only of images
		// is accepted. It reads draftContent, which only shouldUseStatusBar, onPause and the draft
		// restore refresh.
		return !TextUtils.isEmpty(draftContent)
				|| (imageBitmaps != null && !imageBitmaps.isEmpty());
	}

	private FeedbackCallback<PullResponse> replyCallback = new FeedbackCallback<PullResponse>() {
		// May be called from a worker thread. A null, failed or empty result leaves the list
		// untouched, and the update is skipped if the activity is already finishing.
		@Override
		public void onResult(final PullResponse resultBean) {
			if (resultBean != null && resultBean.isSuccess() && !resultBean.replies.isEmpty()) {
				final List<ChatItem> resultArray = resultBean.replies;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							replyList.setVisibility(View.VISIBLE);
							replies.clear();
							replies.addAll(resultArray);
							replyAdapter.notifyDataSetChanged();
							// Scrolls to the last reply so the newest message is visible.
							replyList.setSelection(replyAdapter.getCount() - 1);
						}
					}
				});
			}
		}
	};

	/**
	 * 上传图片后回调接口.
	 */
	private FeedbackCallback<ImageResponse> submitCallback = new FeedbackCallback<ImageResponse>() {
		// Each successful upload adds its image id and moves to the next index, and when the count
		// reaches the number of images the text is submitted. Any failure stops the chain and
		// reports a send failure; ids collected so far stay in the list until the next send click
		// clears them.
		@Override
		public void onResult(final ImageResponse resultBean) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (resultBean != null && resultBean.isSuccess()) {
						if (uploadedImageIds == null) {
							uploadedImageIds = new ArrayList<String>();
						}
						uploadedImageIds.add(resultBean.imageId);
						// 上传下一张
						uploadIndex++;
						if(uploadIndex == imageBitmaps.size()) {
							shouldUseStatusBar();
						} else {
							createContentLayout();
						}
					} else {
						onSendResult(false);
					}
				}
			});
		}
	};

	/**
	 * 发送内容后回调接口.
	 */
	private FeedbackCallback<PushResponse> pushCallback = new FeedbackCallback<PushResponse>() {
		@Override
		public void onResult(PushResponse resultBean) {
			// A null response counts as a failure.
			onSendResult(resultBean != null && resultBean.isSuccess());
		}
	};

	// 显示Loading
	final void showLoading() {
		// Sends message 1 to the main-thread handler, so worker threads can call it.
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	// 显示发送返回结果
	public final void onSendResult(final boolean success) {
		// Always hides loading and re-enables the send button. On success it clears the saved
		// draft, sets sending so the pause caused by finish() does not save the fields again, and
		// closes the screen; on failure it keeps everything for another try.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (handler != null) {
					handler.sendEmptyMessage(2);
				}
				if (sendButton != null) {
					sendButton.setEnabled(true);
				}
				sending = success;
				if (success) {
					// 发送成功，清除内容
					if (feedbackManager != null) {
						feedbackManager.saveDraft("", "", "");
					}
					SystemUtils.showToast(appContext,
							getString(R.string.fb_send_ok), Toast.LENGTH_LONG);
					finish();
				} else {
					SystemUtils.showToast(appContext,
							getString(R.string.fb_send_err), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public void setOnTouchListenerForAllViews(View v) { 
		// EditTexts get no listener, so tapping into a field does not hide the keyboard it needs.
		// The listener returns false, so touches are still handled normally.
		if (!(v instanceof EditText)) { 
			v.setOnTouchListener(new View.OnTouchListener() { 
				public boolean onTouch(View arg0, MotionEvent arg1) { 
					SystemUtils.hideKeyboard(FeedbackActivity.this); 
					return false; 
				} 
			}); 
		} 

		// Recurses through every descendant; ViewGroups receive the listener themselves as well as
		// passing it to their children.
		if (v instanceof ViewGroup) { 
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { 
				View innerView = ((ViewGroup) v).getChildAt(i); 
				setOnTouchListenerForAllViews(innerView); 
			} 
		} 
	} 
	
	/**
	 * 调用服务器接口展示反馈回复等信息.
	 * @param ctx
	 */
	public static void checkReply(final Context ctx) {
		// Works without an open activity: it builds its own config and FeedbackManager, checks the
		// server at most every three hours, and posts a notification only when the response
		// reports hasNewReply.
		FeedbackConfig config = FeedbackActivity.buildConfig(ctx);
		FeedbackCallback<PullResponse> replyCallback = new FeedbackCallback<PullResponse>() {
			@Override
			public void onResult(PullResponse resultBean) {
				if (resultBean != null && resultBean.isSuccess() && resultBean.hasNewReply) {
					Context context = ctx;
					Resources res = context.getResources();
					String title = res.getString(R.string.fb_notify_title);
					String tickerText = res.getString(R.string.fb_notify_title);
					String summary = res.getString(R.string.fb_notify_summary);

					RemoteViews contentView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_new_feedback_reply);
					Intent it = new Intent(context, FeedbackActivity.class);
					// Marks the launch as coming from the notification with value 1; onCreate
					// reads this extra with a default of 0.
					it.putExtra(Intent.EXTRA_REFERRER, 1);
					// A Context that is not an Activity can only start an activity with
					// FLAG_ACTIVITY_NEW_TASK.
					if (!(context instanceof Activity)) {
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					// Request code 0 is reused each time. On KitKat the previous PendingIntent is
					// cancelled and recreated; on other levels its extras are updated in place.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context,
							0,
							it,
							(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT ? PendingIntent.FLAG_UPDATE_CURRENT
									: PendingIntent.FLAG_CANCEL_CURRENT));

					NotificationManager mNotificationManager = (NotificationManager) SystemServices.getSystemService(
							context, Context.NOTIFICATION_SERVICE);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							context);
					NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

					mBuilder.setContent(contentView);
                    if (!TextUtils.isEmpty(null)) {
                        style.setBigContentTitle(null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        style.setSummaryText(null);
                    }
					// On Lollipop 5.0 and 5.1 the small icon comes from the application info;
					// other levels use the launcher drawable.
					if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
							&& context.getApplicationInfo() != null) {
						mBuilder.setSmallIcon(context.getApplicationInfo().icon);
					} else {
						mBuilder.setSmallIcon(R.drawable.ic_launcher);
					}
					if (!TextUtils.isEmpty(tickerText)) {
						mBuilder.setTicker(tickerText);
					}
					if (!TextUtils.isEmpty(null)) {
						mBuilder.setContentInfo(null);
					}
					if (!TextUtils.isEmpty(title)) {
						mBuilder.setContentTitle(title);
					}
					if (!TextUtils.isEmpty(summary)) {
						mBuilder.setContentText(summary);
					}

					mBuilder.setAutoCancel(true);
					if (pendingIntent != null) {
						mBuilder.setContentIntent(pendingIntent);
					}

					int defaults = 0;
					// DEFAULT_ALL turns on the default sound, vibration and lights.
					defaults = Notification.DEFAULT_ALL;
					mBuilder.setDefaults(defaults);

					Notification nf = mBuilder.build();

					try {
						// Uses the same id that onCreate cancels, so a new reply replaces the
						// previous alert instead of stacking. A failure to post is ignored.
						mNotificationManager.notify(39204, nf);
					} catch (Exception e) {
					}
				}

			}
		};
		// 3小时请求一次
		final SharedPreferences sp = ctx.getSharedPreferences(
				"feedbackinfo",
				Context.MODE_PRIVATE);
		// A value of -1 means no check has been recorded, which forces a pull.
		final long lastCheckTime = sp.getLong("sp_key_last_feedback_check_time", -1);
		final long currentTime = System.currentTimeMillis();
    	// The limit is 10,800,000 ms. A last check at 1:00 with the time now 3:30 differs by
    	// 9,000,000 ms, so nothing is fetched. A negative difference, such as after the clock was
    	// set back, also forces a pull.
    	boolean needRemote = lastCheckTime < 0 || (currentTime - lastCheckTime > (3 * 60 * 60 * 1000)) || (currentTime - lastCheckTime < 0);

		if (needRemote) {
			// The time is stored before pulling, so a failed pull still waits three hours before
			// the next attempt.
			SharedPrefs.putLong("feedbackinfo", ctx, "sp_key_last_feedback_check_time", currentTime);
			// 从远端获取对话
			FeedbackManager manager = new FeedbackManager(
					ctx, config);
			manager.pull(replyCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared ImageLoader instance when the screen is destroyed.
		ImageLoader.getInstance(this.getApplicationContext()).release();
	}

}
