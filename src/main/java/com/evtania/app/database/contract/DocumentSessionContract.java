/*
 * Names the session table and its seven columns, which DocumentSessionDbHelper uses in its CREATE
 * TABLE string, its ContentValues keys and each query projection; _ID comes from BaseColumns.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 文档操作缓存数据表。
 *
 */
public class DocumentSessionContract {

    private DocumentSessionContract() {}

    /**
     * 文档操作缓存数据表字段约定。
     */
    public static class SessionEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_document_sessions";
        // 表字段。
        public static final String FILE_NAME = "sessions_file_name";
        public static final String FILE_ID = "sessions_file_id";
        public static final String FILE_TYPE = "sessions_file_type";
        public static final String DATA_TYPE = "sessions_data_type";
        public static final String FILE_PATH = "sessions_file_path";
        public static final String SERVER_PATH = "sessions_server_path";
        /**
         * Written from the entity's upload URL and read back into the same field by the session
         * helper.
         */
        public static final String UPLOAD_URL = "sessions_upload_url";
    }
}
