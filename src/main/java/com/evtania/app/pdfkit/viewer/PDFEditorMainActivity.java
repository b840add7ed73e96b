/*
 * Hosts the PDF editor screen: onCreate installs the layout, toolbar, drawer toggle and navigation
 * listener, then checks storage permission. If WRITE_EXTERNAL_STORAGE is already held, intent
 * parameters are read at once; otherwise a request is sent, and onRequestPermissionsResult
 * rebuilds the missing list before resumeAfterPermissions either reads the parameters or finishes
 * the activity. Drawer items and the toolbar close action become internal events broadcast with
 * the session id, and the back key closes an open drawer before leaving.
 */
package com.evtania.app.pdfkit.viewer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFEditorInternalActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.vm.PermissionRequirement;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFEditorMainActivity extends PDFEditorInternalActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  protected static final int REQUEST_STORAGE_PERMISSION = 308;
  /**
   * Static and shared by all instances: rationales lists each permission the editor needs, while
   * permissions holds those still missing and is rebuilt before each check.
   */
  protected static final PermissionRequirement permissionRequirement = new PermissionRequirement();

  static {
    permissionRequirement.getRationales().add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Set only when a request was sent, so a result with no pending request finishes the activity
   * instead of reading parameters.
   */
  private AtomicBoolean awaitingPermission = new AtomicBoolean(false);

  private void initPermissions() {
    collectMissingPermissions();

    if (permissionRequirement.isPermissionsEmpty()) {
      awaitingPermission.set(false);
      readIntentParams();
    } else {
      awaitingPermission.set(true);
      requestMissingPermissions();
    }
  }

  /**
   * Reads parameters only if a request was pending and nothing is still missing; any other
   * outcome, including a denial, closes the activity.
   */
  private void resumeAfterPermissions() {
    if (awaitingPermission.get()
        && permissionRequirement.isPermissionsEmpty()) {
      readIntentParams();
    } else {
      finish(); // Permission required, exit anyway.
    }
  }

  protected void collectMissingPermissions() {
    // Clearing first stops permissions granted since the last check from staying in the missing
    // list.
    permissionRequirement.clearPermissions();
    for (String permission : permissionRequirement.getRationales()) {
      if (PackageManager.PERMISSION_DENIED
          == ContextCompat.checkSelfPermission(this, permission)) {
        permissionRequirement.getPermissions().add(permission);
      }
    }
  }

  protected void requestMissingPermissions() {
    // Nothing is requested when the list is empty, so no result callback follows.
    if (!permissionRequirement.isPermissionsEmpty()) {
      ActivityCompat.requestPermissions(this
          , permissionRequirement.getPermissions().toArray(new String[0])
          , REQUEST_STORAGE_PERMISSION);
    }
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    AppCompatResource resource = getResource();
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    // Item ids are resolved by resource name at runtime rather than through R constants.
    if (id == resource.id("rhmo_pdf_editor_nav_save")) {
      // A blocked mode exit returns before saving and leaves the drawer open.
      if (handleActiveModeExit() == IfAnyActionsBlockedSave.BLOCKED) {
        return true;
      }
      broadcastInternalEvent(PDFSDKInternalEvent.FILE_SAVE, sessionId);

    } else if (id == resource.id("rhmo_pdf_editor_nav_save_as")) {
      broadcastInternalEvent(PDFSDKInternalEvent.FILE_SAVE_AS, sessionId);

    } else if (id == resource.id("rhmo_pdf_editor_nav_close")) {
      broadcastInternalEvent(PDFSDKInternalEvent.FILE_CLOSE, sessionId);

    } else if (id == resource.id("rhmo_pdf_editor_nav_print")) {
      broadcastInternalEvent(PDFSDKInternalEvent.FILE_PRINT, sessionId);

    } else if (id == resource.id("rhmo_pdf_editor_about")) {
      Intent intent = new Intent(this, PDFEditorAboutActivity.class);
      // The about screen receives the editor settings under the "settings" extra.
      intent.putExtra("settings", getSettings());
      startActivity(intent);
    }

    DrawerLayout drawer = getDrawerLayout();
    // Every path except a blocked save ends here with the drawer closed.
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  @Override
  public DrawerLayout getDrawerLayout() {
    // Looked up on each call, so callers get whatever view the current layout holds under that
    // name.
    return findViewById(getResource().id("rhmo_pdf_editor_drawer_layout"));
  }

  @Override
  public NavigationView getNavigationView() {
    return findViewById(getResource().id("rhmo_pdf_editor_nav_view"));
  }

  @Override
  public AppBarLayout getAppBarLayout() {
    return findViewById(getResource().id("editor_app_bar_layout"));
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = getDrawerLayout();
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getResource().layout("rhmo_pdf_editor_activity_main"));
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawer = getDrawerLayout();
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawer, toolbar
        , R.string.rhmo_navigation_drawer_open
        , R.string.rhmo_navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    // syncState aligns the toolbar indicator with the drawer's current open or closed state.
    toggle.syncState();

    NavigationView navigationView = getNavigationView();
    navigationView.setNavigationItemSelectedListener(this);

    // Runs last, after the layout, toolbar and drawer are set up. readIntentParams may be
    // called from here directly.
    initPermissions();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Sends the same FILE_CLOSE event as the drawer's close item.
    if (item.getItemId() == R.id.rhmo_editor_close) {
      broadcastInternalEvent(PDFSDKInternalEvent.FILE_CLOSE, sessionId);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode
      , @NonNull String[] permissions
      , @NonNull int[] grantResults) {
    if (REQUEST_STORAGE_PERMISSION == requestCode
        && grantResults.length > 0) {
      // Only the first result entry is examined, matching the single permission listed in
      // rationales.
      String permission = permissions[0];
      boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
      // Clear request permission.
      permissionRequirement.clearPermissions();
      // Reset request permissions.
      for (final String requiredPermission : permissionRequirement.getRationales()) {
        // Example: a denial gives grantResults[0] DENIED, so WRITE_EXTERNAL_STORAGE is put back
        // and resumeAfterPermissions finishes the activity; an empty result array skips this
        // rebuild and leaves the list from collectMissingPermissions.
        if (requiredPermission.equals(permission) && !granted) {
          permissionRequirement.getPermissions().add(permission);
        }
      }
    }
    resumeAfterPermissions();
  }

  @Override
  public ResourceCompatActivity getCompatActivity() {
    return this;
  }
}
