/*
 * Names the table and its single provider_impl column, which DocumentDataProviderDbHelper fills
 * with one text value per row, keyed by the _ID inherited from BaseColumns.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * 文档数据提供者实现实体表。
 *
 */
public class DocumentDataProviderContract {

    /**
     * 文档数据提供者实现表字段约定。
     */
    public static class DocumentDataProviderEntry implements BaseColumns {
        public static final String TABLE_NAME = "rhmo_document_data_provider";
        // 表字段。
        public static final String PROVIDER_IMPL = "provider_impl";
    }
}
