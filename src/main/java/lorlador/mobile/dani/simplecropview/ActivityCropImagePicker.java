package lorlador.mobile.dani.simplecropview;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.Window;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterAvatars;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.DialogAvatarsBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Avatar picker started for a result: the dialog lists the built-in avatars and a gallery entry.
 * A built-in avatar, or the centre square of a picked image, is saved as a PNG in the cache and
 * its path is returned in the "picturePath" extra with RESULT_OK; closing the dialog cancels.
 */
public class ActivityCropImagePicker extends BaseActivity {
    public static final String KEY_PICTURE_PATH = "picturePath";
    /**
     * Lets onActivityResult tell the gallery pick apart from other results.
     */
    private static final int REQUEST_PICK_IMAGE = 2000;
    /**
     * Side of the saved square avatar in pixels.
     */
    static final int AVATAR_SIZE = 512;
    private static final int[] AVATARS = {R.drawable.default_avatar_boy, R.drawable.default_avatar_girl,
            R.drawable.default_avatar_dad, R.drawable.default_avatar_mom};

    private Dialog dialog;

    public ActivityCropImagePicker() {
        super("ActivityCropImagePicker");
    }

    /**
     * One entry of the avatar list; resId 0 marks the gallery entry.
     */
    public static class AvatarModel {
        public Drawable image;
        public boolean checked;
        public int resId;

        public AvatarModel(Drawable image, int resId) {
            this.image = image;
            this.resId = resId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAvatarsDialog();
    }

    private void showAvatarsDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogAvatarsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_avatars, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        // Leaving the dialog any way other than a choice ends the picker without a result.
        dialog.setOnCancelListener(d -> finish());

        List<AvatarModel> avatars = new ArrayList<>();
        for (int resId : AVATARS)
            avatars.add(new AvatarModel(ContextCompat.getDrawable(this, resId), resId));
        // 0 works as the gallery marker because no Android resource id is 0.
        avatars.add(new AvatarModel(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_gallery), 0));

        AdapterAvatars adapter = new AdapterAvatars(this, avatars);
        adapter.setOnItemClickListener((item, position) -> {
            if (item.resId == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The dialog stays shown while the chooser is open; the pick comes back in
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
            } else {
                // Built-in avatars are saved as decoded, without the centre crop and resize
                // applied to gallery images.
                returnPicture(BitmapFactory.decodeResource(getResources(), item.resId));
            }
        });
        // Three columns: four avatars plus the gallery entry fill two rows.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(adapter);
        // cancel rather than dismiss, so the cancel listener finishes the activity.
        binding.closeBtn.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> dialog.cancel()));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the dialog open so another avatar can be chosen.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Bitmap picked = decode(data.getData());
        if (picked == null)
            Tools.makeToast(this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
        else
            returnPicture(cropCenterSquare(picked, AVATAR_SIZE));
    }

    /**
     * Decodes the image scaled down by a power of two while its shorter side stays at least
     * AVATAR_SIZE; null when the stream cannot be read or is not an image.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int shorter = Math.min(options.outWidth, options.outHeight);
            // Data that is unreadable or not an image leaves the bounds at or below 0.
            if (shorter <= 0) return null;
            options.inSampleSize = 1;
            while (shorter / (options.inSampleSize * 2) >= AVATAR_SIZE) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the largest centred square out of source and scales it to size x size.
     */
    static Bitmap cropCenterSquare(Bitmap source, int size) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // E.g. 750x1000: side 750, offset (0, 125), so the top and bottom 125 rows are dropped.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    private void returnPicture(Bitmap bitmap) {
        // A timestamp in the name keeps picks made at different moments in separate files.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            Tools.makeToast(this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
            // After a failed write the dialog stays open, so another avatar can be chosen.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_PICTURE_PATH, file.getAbsolutePath()));
        // dismiss, not cancel, so the cancel listener does not run; the result is set before
        // finishing so the caller receives it.
        dialog.dismiss();
        finish();
    }
}
