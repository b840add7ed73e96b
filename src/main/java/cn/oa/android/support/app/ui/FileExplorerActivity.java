/*
 * Browses folders from the external storage root and keeps ticked file paths across folders. show
 * fills the list from a folder, with entries holding its files in row order, and a click either
 * opens a folder or toggles a path in selected, bounded by max. Back climbs to the parent until
 * the root. OK returns either the folder shown or every selected path, including preset ones never
 * listed.
 */
package cn.oa.android.support.app.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * Choose files: browses the external storage (folders first); files are ticked (at most "max", those
 * of "filelist" already ticked), and OK returns their paths under "filelist". With
 * "folder_only" the folder shown is returned under "path".
 */
public class FileExplorerActivity extends ActivityBase {

	private ListView listView;
	private TextView pathView;
	private File root;
	private File current;
	/**
	 * List positions index into this array, so show replaces it together with the adapter.
	 */
	private File[] entries = new File[0];
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private boolean folderOnly;

	@Override
	public void onPreLoad() {
		max = getIntent().getIntExtra("max", 9);
		// A zero or negative "max" falls back to 9, like a missing one.
		if (max <= 0) {
			max = 9;
		}
		folderOnly = getIntent().getBooleanExtra("folder_only", false);
		ArrayList<String> given = getIntent().getStringArrayListExtra("filelist");
		if (given != null) {
			selected.addAll(given);
		}
		root = Environment.getExternalStorageDirectory();
		current = root;
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_file_explorer);
		getTitleBar().setTitleText(R.string.oa_photo_file);
	}

	@Override
	public void onFindViews() {
		listView = findViewById(R.id.lvFiles);
		pathView = findViewById(R.id.tvPath);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				if (folderOnly) {
					data.putExtra("path", current.getPath());
				} else {
					data.putExtra("filelist", selected);
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries[position];
				if (file.isDirectory()) {
					show(file);
					// show has set a new adapter, so the clicked position no longer belongs to the
					// list shown.
					return;
				} else if (selected.contains(file.getPath())) {
					selected.remove(file.getPath());
				} else if (selected.size() < max) {
					selected.add(file.getPath());
				} else {
					showToast(getString(R.string.oa_select_max, max));
				}
				// In multiple-choice mode the list has already flipped the row's tick; this resets
				// it to match selected, so a refused file stays unticked. Example: max 9 with 9
				// paths selected, a tenth file gets the toast and shows no tick.
				listView.setItemChecked(position, selected.contains(file.getPath()));
			}
		});
	}

	@Override
	public void onPostLoad() {
		show(current);
	}

	@Override
	public void onBackPressed() {
		if (!current.equals(root) && current.getParentFile() != null) {
			show(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}

	/** Lists the folder: its folders then its files, by name. */
	void show(File dir) {
		current = dir;
		pathView.setText(dir.getPath());
		File[] files = dir.listFiles();
		entries = files == null ? new File[0] : files;
		// Folders sort before files, then names compare ignoring case, so folder "b" comes before
		// file "A.txt".
		Arrays.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File f : entries) {
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// Ticks come from selected by full path, so files picked in other folders or passed in are
		// ticked again when their folder is listed.
		for (int i = 0; i < entries.length; i++) {
			listView.setItemChecked(i, selected.contains(entries[i].getPath()));
		}
	}
}
