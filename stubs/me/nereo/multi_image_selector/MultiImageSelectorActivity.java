// Stand-in for the multi-image-selector library (not served by any registry): picks photos from the device's gallery, or takes one.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.v3.R;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

/**
 * Extras: "show_camera" (boolean), "max_select_count" (int, default 9), "select_count_mode" (0
 * single, 1 multiple), "default_list" (paths picked before). The paths picked come back with
 * RESULT_OK under "default_list"; in single mode one tap picks and returns.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final String EXTRA_LIST = "default_list";
    private static final int MODE_SINGLE = 0;
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView list;
    private TextView count;
    private boolean single;
    private int max;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_multi_image_selector);
        Intent intent = getIntent();
        single = intent.getIntExtra("select_count_mode", 1) == MODE_SINGLE;
        max = single ? 1 : Math.max(1, intent.getIntExtra("max_select_count", 9));
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
        }
        list = (ListView) findViewById(R.id.stub_mis_list);
        count = (TextView) findViewById(R.id.stub_mis_count);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    ArrayList<String> picked = new ArrayList<String>();
                    picked.add(paths.get(position));
                    finishWith(picked);
                    return;
                }
                if (list.isItemChecked(position) && checked().size() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, getString(R.string.stub_mis_too_many, max),
                            Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        Button camera = (Button) findViewById(R.id.stub_mis_camera);
        camera.setVisibility(intent.getBooleanExtra("show_camera", false) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        Button done = (Button) findViewById(R.id.stub_mis_done);
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(checked());
            }
        });
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            load(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            load(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** The gallery's photos, newest first, after the ones picked before (which stay picked). */
    private void load(boolean galleryAllowed) {
        paths.clear();
        ArrayList<String> before = getIntent().getStringArrayListExtra(EXTRA_LIST);
        if (before != null) {
            // This stub puts the paths picked before at the head of the list, even when the
            // gallery lacks them; the library only marks them among the gallery's own photos.
            paths.addAll(before);
        }
        if (galleryAllowed) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && !paths.contains(path)) {
                        paths.add(path);
                    }
                }
            } catch (SecurityException e) {
                galleryAllowed = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        ArrayList<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        // This stub shows a plain list of file names with check marks, where the library shows a
        // grid of thumbnails.
        list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; before != null && !single && i < before.size() && i < max; i++) {
            list.setItemChecked(i, true);
        }
        if (!galleryAllowed) {
            Toast.makeText(this, R.string.stub_mis_no_permission, Toast.LENGTH_SHORT).show();
        } else if (paths.isEmpty()) {
            Toast.makeText(this, R.string.stub_mis_empty, Toast.LENGTH_SHORT).show();
        }
        showCount();
    }

    private ArrayList<String> checked() {
        ArrayList<String> picked = new ArrayList<String>();
        SparseBooleanArray states = list.getCheckedItemPositions();
        for (int i = 0; states != null && i < paths.size(); i++) {
            if (states.get(i)) {
                picked.add(paths.get(i));
            }
        }
        return picked;
    }

    private void showCount() {
        count.setText(getString(R.string.stub_mis_count, single ? 0 : checked().size(), max));
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, AndPermission.getFileUri(this, photo));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.stub_mis_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    /** A photo taken is returned with what was picked, as far as the count allows. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || photo == null || photo.length() == 0) {
            return;
        }
        ArrayList<String> picked = single ? new ArrayList<String>() : checked();
        while (picked.size() >= max) {
            picked.remove(picked.size() - 1);
        }
        picked.add(photo.getAbsolutePath());
        finishWith(picked);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photo", photo.getAbsolutePath());
        }
    }

    private void finishWith(ArrayList<String> picked) {
        Intent result = new Intent();
        // This stub returns the picked paths under "default_list", the same key it reads them
        // from; the library returns them under "select_result".
        result.putStringArrayListExtra(EXTRA_LIST, picked);
        setResult(RESULT_OK, result);
        finish();
    }
}
