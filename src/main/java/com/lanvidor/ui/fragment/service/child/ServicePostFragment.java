/*
 * Lets a user compose a forum thread: pick a section and an optional sub-type from bottom sheets,
 * attach up to nine photos from the album or camera, enter subject and content, then submit from
 * the toolbar menu. Without photos the form is posted at once on an IO thread; with photos the
 * fragment first asks the server for upload and form hashes, compresses the images, uploads them
 * one by one and then posts with the returned attachment ids. The selection indices, the photos
 * list and the photo adapter are state shared by the listeners and the result callbacks. EventBus
 * is registered in initData and unregistered in onDestroy, so progress events posted from the
 * upload thread reach getImageMessage on the main thread.
 */
package com.lanvidor.ui.fragment.service.child;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.event.PostImageEvent;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.BindingActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentPostBinding;
import com.lanvidor.ui.fragment.service.adapter.PhotoAdapter;
import com.lanvidor.ui.widget.FullyGridLayoutManager;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class ServicePostFragment extends BaseBackFragment<ContentPostBinding> {

  /**
   * Argument key for the serialized ArrayList of TieBean sections; initData casts it back and
   * reads which entry has its select flag set.
   */
  public static final String CATEGORY_KEY = "CATEGORY_KEY";//发帖子分类

  /**
   * Maps a section id to its ordered sub-type list; a section with no key here has no sub-type,
   * and submit then sends typeid 0.
   */
  private static final HashMap<Integer, List<TieBean>> subs = new HashMap<>();

  //将第二级分类放到map里面，为了之后显示的是第三级分类
  static {
    //网上公示 网上咨询 公告
    {
      // Each key must equal the id of a section in the category list; list order defines the index
      // kept in selectedSubCategory, and entry 0 is the default shown.
      List<TieBean> tieBeen = new ArrayList<>(3);
      tieBeen.add(new TieBean("网上公示", 143));
      tieBeen.add(new TieBean("网上咨询", 154));
      tieBeen.add(new TieBean("公告", 347));
      subs.put(248, tieBeen);
    }
    //汽车资讯、维修改装、其他、优惠促销、汽车租赁、香车美女
    {
      List<TieBean> tieBeen = new ArrayList<>(6);
      tieBeen.add(new TieBean("汽车资讯", 79));
      tieBeen.add(new TieBean("维修改装", 84));
      tieBeen.add(new TieBean("其他", 118));
      tieBeen.add(new TieBean("优惠促销", 173));
      tieBeen.add(new TieBean("汽车租赁", 174));
      tieBeen.add(new TieBean("香车美女", 359));
      subs.put(142, tieBeen);
    }
    //突发事、新奇事、随手一拍、获奖公告、疑难事、感动事、糗囧事、寻人寻物
    {
      List<TieBean> tieBeen = new ArrayList<>(8);
      tieBeen.add(new TieBean("突发事", 150));
      tieBeen.add(new TieBean("新奇事", 151));
      tieBeen.add(new TieBean("随手一拍", 153));
      tieBeen.add(new TieBean("获奖公告", 3810));
      tieBeen.add(new TieBean("疑难事", 3901));
      tieBeen.add(new TieBean("感动事", 3902));
      tieBeen.add(new TieBean("糗囧事", 3903));
      tieBeen.add(new TieBean("寻人寻物", 4160));
      subs.put(226, tieBeen);
    }
    //其他、话说乐山、棠哥说事、棠妹儿聊天
    {
      List<TieBean> tieBeen = new ArrayList<>(4);
      tieBeen.add(new TieBean("其他", 343));
      tieBeen.add(new TieBean("话说乐山", 344));
      tieBeen.add(new TieBean("棠哥说事", 4105));
      tieBeen.add(new TieBean("棠妹儿聊天", 4147));
      subs.put(11, tieBeen);
    }
    //DIY达人秀、美食推荐、美食咨询、吃喝心得、美食发现、餐饮店、健康养生
    {
      List<TieBean> tieBeen = new ArrayList<>(7);
      tieBeen.add(new TieBean("DIY达人秀", 9));
      tieBeen.add(new TieBean("美食推荐", 10));
      tieBeen.add(new TieBean("美食咨询", 11));
      tieBeen.add(new TieBean("吃喝心得", 12));
      tieBeen.add(new TieBean("美食发现", 297));
      tieBeen.add(new TieBean("餐饮店", 298));
      tieBeen.add(new TieBean("健康养生", 299));
      subs.put(37, tieBeen);
    }
    //本地游、国内游记、出境游记、驴友、我爱自驾、单车族、旅游资讯、最新活动、宾馆酒店
    {
      List<TieBean> tieBeen = new ArrayList<>(9);
      tieBeen.add(new TieBean("本地游", 300));
      tieBeen.add(new TieBean("国内游记", 301));
      tieBeen.add(new TieBean("出境游记", 302));
      tieBeen.add(new TieBean("驴友", 303));
      tieBeen.add(new TieBean("我爱自驾", 304));
      tieBeen.add(new TieBean("单车族", 305));
      tieBeen.add(new TieBean("旅游资讯", 306));
      tieBeen.add(new TieBean("最新活动", 307));
      tieBeen.add(new TieBean("宾馆酒店", 308));
      subs.put(85, tieBeen);
    }
    //作品、摄影人、交流评论、在线影展、故事乐山
    {
      List<TieBean> tieBeen = new ArrayList<>(5);
      tieBeen.add(new TieBean("作品", 360));
      tieBeen.add(new TieBean("摄影人", 361));
      tieBeen.add(new TieBean("交流评论", 362));
      tieBeen.add(new TieBean("在线影展", 363));
      tieBeen.add(new TieBean("故事乐山", 2151));
      subs.put(229, tieBeen);
    }
    //映像乐山、美女时尚、社会万象、奇趣天下、其他
    {
      List<TieBean> tieBeen = new ArrayList<>(5);
      tieBeen.add(new TieBean("映像乐山", 267));
      tieBeen.add(new TieBean("美女时尚", 268));
      tieBeen.add(new TieBean("社会万象", 269));
      tieBeen.add(new TieBean("奇趣天下", 270));
      tieBeen.add(new TieBean("其他", 271));
      subs.put(439, tieBeen);
    }
    //手机数码、家具家电、其他、影音器材、家政服务、电脑产品、健身器材、门票卡劵、箱包配饰、合作转让、虚拟物品
    {
      List<TieBean> tieBeen = new ArrayList<>(11);
      tieBeen.add(new TieBean("手机数码", 34));
      tieBeen.add(new TieBean("家具家电", 35));
      tieBeen.add(new TieBean("其他", 39));
      tieBeen.add(new TieBean("影音器材", 284));
      tieBeen.add(new TieBean("家政服务", 285));
      tieBeen.add(new TieBean("电脑产品", 286));
      tieBeen.add(new TieBean("健身器材", 287));
      tieBeen.add(new TieBean("门票卡劵", 288));
      tieBeen.add(new TieBean("箱包配饰", 289));
      tieBeen.add(new TieBean("合作转让", 290));
      tieBeen.add(new TieBean("虚拟物品", 291));
      subs.put(192, tieBeen);
    }
    //求职、招聘、求职技巧、培训信息
    {
      List<TieBean> tieBeen = new ArrayList<>(4);
      tieBeen.add(new TieBean("求职", 310));
      tieBeen.add(new TieBean("招聘", 311));
      tieBeen.add(new TieBean("求职技巧", 312));
      tieBeen.add(new TieBean("培训信息", 313));
      subs.put(194, tieBeen);
    }
    //楼市动态、求购求租、出售出租、装饰装修、楼盘曝光、业内交流、贴现活动等
    {
      List<TieBean> tieBeen = new ArrayList<>(12);
      tieBeen.add(new TieBean("楼市动态", 260));
      tieBeen.add(new TieBean("求购求租", 262));
      tieBeen.add(new TieBean("出售出租", 263));
      tieBeen.add(new TieBean("装饰装修", 264));
      tieBeen.add(new TieBean("楼盘曝光", 265));
      tieBeen.add(new TieBean("业内交流", 266));
      tieBeen.add(new TieBean("贴现活动", 351));
      tieBeen.add(new TieBean("逸境·装修日志", 3865));
      tieBeen.add(new TieBean("天盛立家·装修课堂", 4118));
      tieBeen.add(new TieBean("嘉州新城·滟澜洲", 4119));
      tieBeen.add(new TieBean("托美尔·绿色家装", 4132));
      tieBeen.add(new TieBean("一城装饰·品质设计", 4146));
      subs.put(195, tieBeen);
    }
    //教育动态、培训家教、高中教育、义务教育、幼儿教育、职业教育、致青春、心理健康、考试信息、我有话对教育部门说、我有话对学校说、有话向名师请教
    {
      List<TieBean> tieBeen = new ArrayList<>(12);
      tieBeen.add(new TieBean("教育动态", 85));
      tieBeen.add(new TieBean("培训家教", 86));
      tieBeen.add(new TieBean("高中教育", 352));
      tieBeen.add(new TieBean("义务教育", 353));
      tieBeen.add(new TieBean("幼儿教育", 354));
      tieBeen.add(new TieBean("职业教育", 355));
      tieBeen.add(new TieBean("致青春", 356));
      tieBeen.add(new TieBean("心理健康", 357));
      tieBeen.add(new TieBean("考试信息", 358));
      tieBeen.add(new TieBean("我有话对教育部门说", 4081));
      tieBeen.add(new TieBean("我有话对学校说", 4082));
      tieBeen.add(new TieBean("有话向名师请教", 4083));
      subs.put(51, tieBeen);
    }
  }

  /**
   * Index into the category list; starts at 0, so if no section is flagged selected the first one
   * is used on submit.
   */
  private int selectedCategory = 0;
  /**
   * Index into the sub-type list of the current section; reset to 0 only when the section really
   * changes.
   */
  private int selectedSubCategory = 0;

  private PhotoAdapter photoAdapter;
  /**
   * Local paths of attached images; the adapter gets a copy plus one empty string as the add tile
   * while fewer than nine are held.
   */
  private final ArrayList<String> photos = new ArrayList<>();  //图片路径 相册
  /**
   * Read only by the 9527 result branch, which deletes it when zero-length.
   */
  private File capturePhoto;   //图片路径 拍照


  /**
   * The same list instance is later changed in place when the user picks another section, since
   * the select flags are rewritten.
   */
  public static ServicePostFragment newInstance(ArrayList<TieBean> category) {
    ServicePostFragment fragment = new ServicePostFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(CATEGORY_KEY, category);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public int getLayoutId() {
    return R.layout.content_post;
  }

  /**
   * EventBus must be registered before any upload starts so the progress events posted during
   * upload find this subscriber.
   */
  @Override protected void initData(Bundle savedInstanceState) {

    EventBus.getDefault().register(this);

    mBinding.toolbar.toolbar.setTitle("");

    //点击工具栏菜单
    mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      // A toolbar keeps a single menu listener, so this one, returning false, is replaced by the
      // submit listener set at the end of initData.
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        return false;
      }
    });
    //工具栏 返回按钮
    mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
    // Back arrow uses the activity's back handling, the same call made after a successful post.
    mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        _mActivity.onBackPressed();
      }
    });
    //工具栏 填充菜单
    mBinding.toolbar.toolbar.inflateMenu(R.menu.submit);//提交按钮
    mBinding.toolbar.toolbarTitle.setText("发帖");

    //接收表示的栏目 获取栏目
    final ArrayList<TieBean> category =
        (ArrayList<TieBean>) getArguments().getSerializable(CATEGORY_KEY);

    //显示相应的标题
    for (int i = 0; i < category.size(); i++) {
      // Takes the first flagged section, shows its title and the first sub-type title, matching
      // selectedSubCategory's default 0; if none is flagged the labels keep their layout text.
      if (category.get(i).isSelect()) {
        selectedCategory = i;
        mBinding.category.setText(category.get(i).getTitle()); //显示栏目
        //显示子分类
        if (subs.containsKey(category.get(i).getId())) {
          mBinding.subategory.setText(subs.get(category.get(i).getId()).get(0).getTitle());
        }
        break;
      }
    }
    //点击栏目可切换
    View.OnClickListener categorySelect = new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The sheet lists the same category list; on choice every flag is cleared and only the
        // tapped entry is flagged, so one section stays selected.
        DialogUIUtils.showMdBottomSheet(_mActivity, true, null, category, 1, new DialogUIItemListener() {
          @Override public void onItemClick(CharSequence text, int position) {
            //重置选择状态，只选中当前位置
            for (TieBean tieBean : category) {
              tieBean.setSelect(false);
            }
            category.get(position).setSelect(true);
            //选了那个分类
            mBinding.category.setText(category.get(position).getTitle());
            //选了那个子分类
            if (position != selectedCategory && subs.containsKey(category.get(position).getId())) {
              // The sub index is reset only when the section changes and the new one has
              // sub-types. Example: index 0 with sub 3 chosen, then index 2 is picked, so the
              // label shows its first entry and the index becomes 0; picking index 0 again keeps
              // sub 3.
              mBinding.subategory.setText(subs.get(category.get(position).getId()).get(0).getTitle());
              selectedSubCategory = 0;
            }
            // Assigned after the comparison above, which needs the previous index.
            selectedCategory = position;
          }
        }).show();
      }
    };
    mBinding.category.setOnClickListener(categorySelect);  //点击title
    mBinding.categoryIcon.setOnClickListener(categorySelect);  //点击小图标

    //点击二级栏目
    View.OnClickListener subCategorySelect = new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The sheet opens only when the current section has sub-types; otherwise the tap does
        // nothing.
        if (subs.containsKey(category.get(selectedCategory).getId())) {

          final List<TieBean> sub = subs.get(category.get(selectedCategory).getId());
          //选哪个三级栏目
          DialogUIUtils.showMdBottomSheet(_mActivity, true, null, sub, 1, new DialogUIItemListener() {
            @Override public void onItemClick(CharSequence text, int position) {
              mBinding.subategory.setText(sub.get(position).getTitle());
              // The position indexes the same list that submit reads with selectedSubCategory.
              selectedSubCategory = position;
            }
          }).show();
        }
      }
    };
    //点击二级栏目  设置为bottomsheet选择栏目 在栏目下回显显示选择那个
    mBinding.subategory.setOnClickListener(subCategorySelect);
    mBinding.subCategoryIcon.setOnClickListener(subCategorySelect);

    //写相册和拍照 - - - - - - - - - - - - - - - - - - - - - - - - - -
    //图片选择处理 选择相册还是拍照
    final List<TieBean> photoSelectType = new ArrayList<>(2);
    photoSelectType.add(new TieBean("相册"));
    photoSelectType.add(new TieBean("拍照"));

    mBinding.recycler.setHasFixedSize(true);
    // The decoration's onDraw only calls super, so it adds no drawing.
    mBinding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
      }
    });
    // Three columns; the span lookup returns 1, so every cell takes one column.
    FullyGridLayoutManager manager = new FullyGridLayoutManager(_mActivity, 3);//设置表格样式
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        return 1;
      }
    });
    mBinding.recycler.setLayoutManager(manager);
    photoAdapter = new PhotoAdapter(_mActivity, R.layout.item_photo);
    mBinding.recycler.setAdapter(photoAdapter);

    // photos is still empty here, so the adapter starts with only the empty add tile.
    final List<String> data = new ArrayList<>();   //相册和拍照
    data.addAll(photos);
    data.add("");
    photoAdapter.setData(data);
    photoAdapter.setOnItemClickListener(new BaseDataBindingRecyclerViewAdapter.OnItemClickListener() {
      // Tapping a photo, or the last cell when nine photos fill the grid, opens
      // ServiceGalleryFragment at that position; its result under 1314 replaces the photos.
      @Override public void onItemClick(int position, Object data, View view) {
        //9 + 1 添加使用
        if (photos.size() < 9 && position == photoAdapter.getItemCount() - 1) {

          // Only the last cell while under nine photos opens the add sheet. Example: 4 photos give
          // 5 items, so position 4 is the tile.
          DialogUIUtils.showMdBottomSheet(_mActivity, true, null, photoSelectType, 1, new DialogUIItemListener() {
            @Override public void onItemClick(CharSequence text, int position) {
              switch (position) {
                case 0://相册
                  // Remaining slots, e.g. 6 photos leave 3; the picker starts with no preselection
                  // and its choice is read back in onActivityResult's album branch.
                  int maxCount = 9 - photos.size();
                  FilePickerBuilder.getInstance().setMaxCount(maxCount)
                      .setActivityTheme(R.style.AppTheme)
                      .setSelectedFiles(new ArrayList<String>())
                      .pickPhoto(_mActivity);
                  break;
                case 1://拍照
                  //检测SD卡是否存在
                  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // No output location is given, so the camera returns its bitmap in the "data"
                    // extra, which the request code 1 branch saves to a file.
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(openCameraIntent, 1);
                  }
                  else Toast.makeText(_mActivity, "没有SD卡", Toast.LENGTH_LONG).show();
                  break;
              }
            }
          }).show();
        }
        else {
          //浏览模式
          startForResult(ServiceGalleryFragment.newInstance(photos, position, true), 1314);
        }
      }
    });

    //工具栏 发送帖子
    mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Checks run in order: no user opens the login screen, a user without a mobile number gets
        // an alert leading to binding, and only then are the fields validated.
        User currentUser = User.getCurrentUser();
        if (currentUser == null) {
          Intent intent = new Intent(_mActivity, AccountActivity.class);
          startActivity(intent);
        }
        else if (currentUser != null && TextUtils.isEmpty(currentUser.mobile)) {
          //未认证手机，提示先去认证
          DialogUIUtils.showMdAlert(_mActivity, "", "本板块要求手机认证用户才可以发帖，请先完成手机认证。", false, true, new DialogUIListener() {
            @Override public void onPositive() {
              Intent intent = new Intent(_mActivity, BindingActivity.class);
              startActivity(intent);
            }

            @Override public void onNegative() {

            }
          }).show();
        }
        else {
          //标题、内容
          final String subject = mBinding.subject.getText().toString().trim();
          final String content = mBinding.content.getText().toString().trim();
          // Both are trimmed first, so whitespace-only input counts as empty and no request is
          // made.
          if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
            ToastUtil.show("标题或内容不能为空");
          }
          else {

            final String uid = User.getCurrentUser().member_uid;
            // The section id is the forum id; typeId comes from the sub-type index, or stays 0
            // when the section has none.
            final String fid = "" + category.get(selectedCategory).getId();
            int typeId = 0;  //子分类
            if (subs.containsKey(category.get(selectedCategory).getId())) {
              typeId = subs.get(category.get(selectedCategory).getId()).get(selectedSubCategory).getId();
            }
            // Copied to a final local so the anonymous classes below can read it.
            final int typeIdPrams = typeId;
            if (photos.size() == 0) {
              //无图片发帖
              loading();
              // Without photos the form hash comes from the cached user, not from the permission
              // call used in the photo path.
              final String formhash = User.getCurrentUser().formhash;
              // postMessage blocks, so it runs on an IO thread; the response is handled on the
              // main thread.
              Observable.create(new Observable.OnSubscribe<String>() {
                @Override public void call(Subscriber<? super String> subscriber) {

                  String result = postMessage(fid, subject, content, null, typeIdPrams, formhash);
                  subscriber.onNext(result);
                  subscriber.onCompleted();
                }
              })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<String>() {
                    @Override public void call(String s) {
                      cancelLoading();
                      if (!TextUtils.isEmpty(s)) {
                        Response3 resp = JSON.parseObject(s, Response3.class);
                        if (resp != null && resp.Message != null) {
                          // Only this messageval counts as success and leaves the screen; any
                          // other server message is shown as-is, and a null or unparsable reply
                          // shows a generic failure.
                          if ("post_newthread_mod_succeed".equals(resp.Message.messageval)) {
                            //发帖完成
                            ToastUtil.show(resp.Message.messagestr);
                            _mActivity.onBackPressed();
                          }
                          else {
                            ToastUtil.show(resp.Message.messagestr);
                          }
                        }
                        else {
                          ToastUtil.show("发帖失败");
                        }
                      }
                      else {
                        ToastUtil.show("发帖失败");
                      }
                    }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                      cancelLoading();
                      ToastUtil.show(throwable.getMessage());
                    }
                  });
            }
            else {
              //有图片帖子
              loading();
              // With photos the section's permission check runs first; its response supplies the
              // upload hash and the form hash used for the post.
              Client.php.get(PHPService.class)
                  .checkForumAUth("" + category.get(selectedCategory).getId())
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new SingleSubscriber<Response3<User>>() {
                    @Override public void onSuccess(Response3<User> value) {

                      //获取hash值和formhash
                      if (value != null && value.Variables != null && value.Variables.allowperm != null && value.Variables.allowperm.uploadhash != null) {
                        // Any missing link in the Variables to allowperm to uploadhash chain is
                        // treated as no permission.
                        final String hash = value.Variables.allowperm.uploadhash;
                        final String formhash = value.Variables.formhash;
                        final List<String> images = new ArrayList<String>(photos.size());  //图片id的集合
                        // Compression runs on a new thread and delivers on the main thread; a null
                        // emission means a path was missing or compression failed.
                        Observable<List<File>> observable = compressImages(photos);  //图片压缩  返回的是压缩后的图片
                        final List<File> compressImages = new ArrayList<File>();
                        observable.subscribe(new Action1<List<File>>() {
                          //得到压缩好的图片
                          @Override public void call(List<File> files) {

                            if (files != null) {
                              compressImages.addAll(files);
                            }
                            // Empty only when compressImages emitted null, since every input path
                            // yields one file otherwise.
                            if (compressImages.size() == 0) {
                              cancelLoading();
                              ToastUtil.show("图片压缩失败");
                              return;
                            }
                            //获取压缩后的图片进行上传
                            Observable.create(new Observable.OnSubscribe<String>() {
                              @Override public void call(Subscriber<? super String> subscriber) {

                                // Uploads run one after another on an IO thread and stop at the
                                // first image that still fails after uploadFile's retries; each
                                // success posts a 1-based progress event.
                                for (int i = 0; i < compressImages.size(); i++) {
                                  String imageId = uploadFile(1, compressImages.get(i).getAbsolutePath(), fid, uid, hash);
                                  if (TextUtils.isEmpty(imageId)) {
                                    break;
                                  }
                                  images.add(imageId);

                                  PostImageEvent postImageEvent = new PostImageEvent();
                                  postImageEvent.setIndex(i + 1);
                                  EventBus.getDefault().post(postImageEvent);
                                }
                                // Example: three images where the second fails gives one success
                                // event and a size of 1 against 3, so a fail event is posted; no
                                // onNext follows, and getImageMessage hides the loading dialog
                                // instead.
                                if (images.size() != compressImages.size()) {
                                  PostImageEvent postImageEvent = new PostImageEvent();
                                  postImageEvent.setFail(true);
                                  EventBus.getDefault().post(postImageEvent);
                                }
                                else {
                                  //发帖返回来
                                  String result = postMessage(fid, subject, content, images, typeIdPrams, formhash);
                                  subscriber.onNext(result);
                                  subscriber.onCompleted();
                                }
                              }
                            })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                  // Same result handling as the photo-less path.
                                  @Override public void call(String s) {
                                    cancelLoading();
                                    if (!TextUtils.isEmpty(s)) {
                                      Response3 resp = JSON.parseObject(s, Response3.class);
                                      if (resp != null && resp.Message != null) {
                                        if ("post_newthread_mod_succeed".equals(resp.Message.messageval)) {
                                          ToastUtil.show(resp.Message.messagestr);
                                          _mActivity.onBackPressed();
                                        }
                                        else {
                                          ToastUtil.show(resp.Message.messagestr);
                                        }
                                      }
                                      else {
                                        ToastUtil.show("发帖失败");
                                      }
                                    }
                                    else {
                                      ToastUtil.show("发帖失败");
                                    }
                                  }
                                }, new Action1<Throwable>() {
                                  @Override public void call(Throwable throwable) {
                                    cancelLoading();
                                    ToastUtil.show(throwable.getMessage());
                                  }
                                });
                          }
                        });

                      }
                      else {
                        cancelLoading();
                        ToastUtil.show("没有发帖权限");
                      }
                    }

                    // A failed permission call hides loading and shows the error text.
                    @Override public void onError(Throwable error) {
                      cancelLoading();
                      ToastUtil.show(error.getMessage());
                    }
                  });
            }
          }
        }

        // Returns false whatever the outcome.
        return false;
      }
    });
  }

  /**
   * Posted from the upload thread but delivered on the main thread; a fail event also closes the
   * loading dialog, while on full success the post callback closes it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getImageMessage(PostImageEvent postImageEvent) {
    if (postImageEvent != null) {
      if (postImageEvent.isFail()) {
        cancelLoading();
        Toast.makeText(_mActivity, "上传图片失败", Toast.LENGTH_SHORT).show();
      }
      else {
        int index = postImageEvent.getIndex();
        Toast.makeText(_mActivity, "第" + index + "张图片上传成功", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override protected void initDelayData(Bundle savedInstanceState) {

  }

  /**
   * The gallery result replaces photos with the JSON array under "PHOTO_PATHS_KEY"; the add tile
   * is appended only below nine, so a full grid has no tile.
   */
  @Override protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 1314:
        if (resultCode == Activity.RESULT_OK) {
          //返回发帖界面
          photos.clear();
          String photo = data.getString("PHOTO_PATHS_KEY");
          List<String> paths = JSON.parseArray(photo, String.class);  //图片地址
          photos.addAll(paths);

          final List<String> receive = new ArrayList<String>();
          receive.addAll(photos);
          if (receive.size() < 9) {
            receive.add("");
          }
          photoAdapter.setData(receive);
          photoAdapter.notifyDataSetChanged();

        }
        break;
    }
  }

  //相册图片接收
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Each branch appends to photos and rebuilds the adapter list, adding the empty tile only
    // while fewer than nine paths are held.
    switch (requestCode) {
      case 233://相册选择
        if (resultCode == Activity.RESULT_OK && data != null) {
          ArrayList<String> receive = data.getStringArrayListExtra("SELECTED_PHOTOS");
          // Appended to what is already held; the picker was limited to the remaining slots.
          photos.addAll(receive);

          final List<String> adapterData = new ArrayList<String>();
          adapterData.addAll(photos);
          if (adapterData.size() < 9) {
            adapterData.add("");
          }
          photoAdapter.setData(adapterData);
          photoAdapter.notifyDataSetChanged();
        }
        break;
      case 9527:
        if (resultCode != Activity.RESULT_CANCELED) {
          if (resultCode == Activity.RESULT_OK && capturePhoto != null) {
            //空文件说明拍照未完成
            if (capturePhoto.length() == 0L) {
              capturePhoto.delete();
              break;
            }
            photos.add(capturePhoto.getPath());
            final List<String> adapterData = new ArrayList<String>();
            adapterData.addAll(photos);
            if (adapterData.size() < 9) {
              adapterData.add("");
            }
            photoAdapter.setData(adapterData);
            photoAdapter.notifyDataSetChanged();
          }
          else {
            ToastUtil.show("拍照失败");
          }
        }
        break;
      // Prefers a file path from a returned Uri; otherwise falls back to the bitmap in the extras,
      // and with no extras reports failure.
      case 1://拍照
        if (resultCode != Activity.RESULT_CANCELED) {
          Bitmap bitmap = null;
          //相片选择返回图片uri  拍照返回图片bitmap
          Uri selectedImageUri = data != null ? data.getData() : null;
          if (selectedImageUri != null) {
            bitmap = BitmapFactory.decodeFile(selectedImageUri.getPath());
          }
          //拍照  相册选图不会返回Bundle
          if (bitmap == null) {
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle == null) {
              ToastUtil.show("拍照失败");
              return;
            }
            else bitmap = (Bitmap) bundle.get("data");
          }

          FileOutputStream out = null;

          try {
            // Saves into a "photos" folder under external storage; mkdir creates only that last
            // level.
            String fileName = Environment.getExternalStorageDirectory() + "/photos";
            File file = new File(fileName);
            if (!file.exists()) {
              file.mkdir();
            }
            // The name is MT followed by year, month, day, seconds and milliseconds.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddssSSS");
            Date date = new Date();
            String timestamp = simpleDateFormat.format(date);
            fileName += "/MT" + timestamp + ".jpg";
            file = new File(fileName);
            out = new FileOutputStream(file);
            // Full-quality JPEG; size is reduced later by compression before upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            //返回图片地址
            String picPath = file.getPath();
            if (!TextUtils.isEmpty(picPath)) {
              photos.add(picPath);
              final List<String> adapterData = new ArrayList<String>();
              adapterData.addAll(photos);
              if (adapterData.size() < 9) {
                adapterData.add("");
              }
              photoAdapter.setData(adapterData);
              photoAdapter.notifyDataSetChanged();
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // The stream is closed even when compressing or writing threw.
            try {
              if (out != null) out.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        break;
    }
  }

  /**
   * 发帖
   */
  private String postMessage(String fid, String subject, String message, List<String> imageIDs, int typeId, String formhash) {

    String resultString = null;
    // The section id goes into the query string as fid.
    String url = String.format("http://bbs.forum.example/api/mobile/index.php?module=newthread&version=1&fid=%s&topicsubmit=yes&mobile=no", fid);

    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("subject", subject));
    params.add(new BasicNameValuePair("allowphoto", "1"));
    params.add(new BasicNameValuePair("typeid", "" + typeId));
    params.add(new BasicNameValuePair("mobiletype", "2"));
    params.add(new BasicNameValuePair("formhash", formhash));
    params.add(new BasicNameValuePair("message", message));

    if (imageIDs != null && imageIDs.size() != 0) {
      for (String id : imageIDs) {
        StringBuilder sb = new StringBuilder();
        sb.append("attachnew").append("[");
        sb.append(id).append("]");
        sb.append("[description]");
        params.add(new BasicNameValuePair(sb.toString(), ""));
      }
    }

    try {
      HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
      resultString = HttpUtils.sendPostMessage(url, "GBK", httpEntity);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return resultString;
  }

  /**--------------------------------压缩并上传图片开始--------------------------------------------*/

  /**
   * 上传文件，失败时最多尝试3次
   * @param fid  版块标识
   * @param uid  用户id
   * @param hash 通过检查权限接口获取
   */
  private String uploadFile(int uploadCount, String path, String fid, String uid, String hash) {

    String imageId = null;
    String url = String.format("http://bbs.forum.example/api/mobile/index.php?module=forumupload&version=1&fid=%s&simple=1&mobile=no", fid);

    try {
      MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
      multipartEntity.addTextBody("fid", fid);  //版块标识
      multipartEntity.addTextBody("uid", uid);
      multipartEntity.addTextBody("hash", hash);
      multipartEntity.addBinaryBody("Filedata", new File(path)); //压缩后的路径
      String uploadImageResult = HttpUtils.sendPostMessage(url, "GBK", multipartEntity.build());
      if (uploadImageResult == null || uploadImageResult.equals("")) {
        if (uploadCount == 3)
          imageId = null;
        else return uploadFile(uploadCount + 1, path, fid, uid, hash);
      }
      else {
        if (uploadImageResult.length() < 5) {
          if (uploadCount == 3)
            imageId = null;
          else return uploadFile(uploadCount + 1, path, fid, uid, hash);
        }
        else {
          // split takes a regex, so the pipe is escaped.
          String[] splits = uploadImageResult.split("\\|");
          if (splits.length > 1) {
            if (splits[1].equals("0")) {
              imageId = splits[2];
            }

          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (uploadCount == 3)
        imageId = null;
      else return uploadFile(uploadCount + 1, path, fid, uid, hash);
    }

    return imageId;
  }

  /**
   * 压缩图片
   */
  private Observable<List<File>> compressImages(List<String> filePaths) {

    // Emits the path list once and compresses each file synchronously with Luban; an empty list, a
    // missing path, a directory or an IOException makes the whole batch null.
    return Observable.just(filePaths).map(new Func1<List<String>, List<File>>() {
      @Override public List<File> call(List<String> strings) {
        List<File> list = null;
        try {
          if (strings != null && strings.size() >= 1) {
            list = new ArrayList<File>();
            for (String string : strings) {
              File file = new File(string);
              if (file != null && file.exists() && !file.isDirectory()) {
                File dstFile = Luban.with(getContext()).load(file).get();
                list.add(dstFile);
              }
              else return null;
            }
          }
        } catch (IOException e) {
          list = null;
        }
        return list;
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the register call in initData so the fragment stops receiving upload events once
    // destroyed.
    EventBus.getDefault().unregister(this);
  }
}
