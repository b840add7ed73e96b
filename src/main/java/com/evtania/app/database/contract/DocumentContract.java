/*
 * Holds the table and column names for the document table, which DocumentDbHelper uses for its
 * CREATE TABLE statement, its ContentValues keys and its query projections; _ID comes from
 * BaseColumns.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 文档实体表。
 *
 */
public class DocumentContract {

    /**
     * The private constructor stops instantiation, so only the static constants are used.
     */
    private DocumentContract() {
    }

    /**
     * 文档表字段约定。
     */
    public static class DocumentEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_document";
        // 表字段。
        public static final String TITLE = "doc_title";
        public static final String LOCAL_PATH = "doc_local_path";
        public static final String DOC_TYPE = "doc_doc_type";
        public static final String STARED = "doc_stared";
        public static final String REMOTE_URL = "doc_remote_url";
        public static final String UPLOAD_URL = "doc_upload_url";
        public static final String CREATE_DATE = "doc_create_date";
        public static final String LAST_MODIFIED_DATE = "doc_last_modified_date";
        public static final String LAST_OPEN_DATE = "doc_last_open_date";
    }
}
