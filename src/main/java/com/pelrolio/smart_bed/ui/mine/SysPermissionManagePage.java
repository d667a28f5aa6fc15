/*
 * Lists which of five chosen system permissions the app declares, each with a name, a description
 * and a flag. onCreate sets up a vertical RecyclerView and then calls initData. initData reads the
 * app's own declared permissions and their flags from PackageManager and fills the adapter once.
 * Permissions the app does not declare get no row.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.SysPermissionAdapter;
import com.pelrolio.smart_bed.bean.AppPermissionInfo;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.util.ArrayList;

/**
 * 系统权限管理
 */
public class SysPermissionManagePage extends BasePage {

    private static final int NOT_FOUND = -1;
    /**
     * The three arrays are read by the same index, so entry i of each must describe the same
     * permission. Adding a permission means adding an entry to all three at the same position.
     */
    private static final String[] S_FILTER_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int[] S_FILTER_PERMISSION_STR = {
            R.string.permission_storage,
            R.string.permission_bluetooth,
            R.string.permission_internet,
            R.string.permission_camera,
            R.string.permission_location};

    private static final int[] S_FILTER_PERMISSION_DESC = {
            R.string.permission_storage_desc,
            R.string.permission_bluetooth_desc,
            R.string.permission_internet_desc,
            R.string.permission_camera_desc,
            R.string.permission_location_desc};

    private SysPermissionAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.page_sys_permission_manage;
    }

    @Override
    public void onCreate() {
        TitleStandardView tsv_sys_permission_manage_title = findViewById(R.id.tsv_sys_permission_manage_title);
        tsv_sys_permission_manage_title.setTitleText(R.string.sys_permission_manage);
        tsv_sys_permission_manage_title.hideInfo();
        tsv_sys_permission_manage_title.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });
        RecyclerView rv_sys_permission_list = findViewById(R.id.rv_sys_permission_list);
        rv_sys_permission_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new SysPermissionAdapter();
        rv_sys_permission_list.setAdapter(mAdapter);

        initData();
    }

    private void initData() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions and the parallel
            // requestedPermissionsFlags, whose bits tell whether each requested permission is
            // granted.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            int[] requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;

            ArrayList<AppPermissionInfo> infoList = new ArrayList<>(S_FILTER_PERMISSION.length);
            for (int i = 0; i < S_FILTER_PERMISSION.length; i++) {
                // Example: if the manifest declares INTERNET and CAMERA but not the other three,
                // this loop adds two rows, in filter order.
                int permissionFlag = matchPermissionFlags(requestedPermissions, requestedPermissionsFlags, S_FILTER_PERMISSION[i]);
                if (NOT_FOUND != permissionFlag) {
                    infoList.add(new AppPermissionInfo(S_FILTER_PERMISSION_STR[i], S_FILTER_PERMISSION_DESC[i], permissionFlag));
                }
            }
            // With no matches, the adapter is left untouched and no notify is sent.
            if (infoList.isEmpty()) {
                return;
            }
            synchronized (mAdapter.items) {
                mAdapter.items.addAll(infoList);
                // Reports the whole list as inserted from position 0 in one call.
                mAdapter.notifyItemRangeInserted(0, mAdapter.items.size());
            }
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 匹配权限是否存在
     *
     * @param permissions  权限列表
     * @param flags        标记列表
     * @param permission   权限
     * @return 返回 flags
     */
    private int matchPermissionFlags(String[] permissions, int[] flags, String permission) {
        // Linear search by exact string. The flag is taken at the same index as the match because
        // the two arrays are parallel, and NOT_FOUND (-1) is returned when the permission is
        // absent.
        int index = 0;
        for (String perm : permissions) {
            if (perm.equals(permission)) {
                return flags[index];
            }
            index++;
        }
        return NOT_FOUND;
    }
}
