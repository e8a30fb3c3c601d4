/*
 * Constants for the day-note table, used to reach it through a ContentResolver. Notes holds the
 * content URI, the list and item MIME types, the column names and the default order, which sorts
 * mani_date newest first. PROJECTION lists _ID and then the eight note columns. Each COLUMN_*
 * index equals that column's position in PROJECTION, so a query using PROJECTION can read columns
 * by those indexes. Reordering PROJECTION therefore requires the indexes to change with it.
 */
package mami.pregnant.growth;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * NotePad 内容供应商约定。
 * 
 */
public final class NotePad
{
    public static final String AUTHORITY = "mami.pregnant.growth";

    // 防止类被实例化。
    private NotePad()
    {
    }

    /**
     * 笔记表
     */
    public static final class Notes implements BaseColumns
    {
        // 这个类不能被实例化
        private Notes()
        {
        }
        
        /**
         * 访问笔记表的URI。
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/daynotes");
        /**
         * MIME 为笔记列表类型。
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";
        /**
         * MIME 为一个记事本单笔记类型。
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";
        /**
         * 笔记日期
         */
        public static final String MANI_DATE = "mani_date";
        /**
         * 高度。
         */
        public static final String MANI_HIGH = "mani_high";
        /**
         * 体重
         */
        public static final String MANI_WEIGHT = "mani_weight";
        /**
         * 笔记内容
         */
        public static final String MANI_NOTE = "mani_note";
        /**
         * 笔记标题
         */
        public static final String MANI_TITLE = "mani_title";
        /**
         * 备用标志1
         */
        public static final String MANI_FLG1 = "mani_Flg1";
        /**
         * 备用标志2
         */
        public static final String MANI_FLG2 = "mani_flg2";        
        /**
         * 标记。
         */
        public static final String MANI_MARK = "mani_mark";
        /**
         * 默认排序。
         */
        public static final String DEFAULT_SORT_ORDER = "mani_date DESC";
        /**
         * 查询用的所有列。
         */
        public static final String[] PROJECTION =
        { _ID, // 0
        MANI_DATE, // 1
        MANI_HIGH, // 2
        MANI_WEIGHT, // 3
        MANI_NOTE, // 4
        MANI_TITLE, // 5
        MANI_FLG1, // 6
        MANI_FLG2 ,// 7
        MANI_MARK //8
        };
        
        /**
         * 游标中日期记录的列的索引。
         */
        public static final int COLUMN_INDEX_DATE = 1;
        /**
         * 游标中高度记录的列的索引。
         */
        public static final int COLUMN_INDEX_HIGH = 2;
        /**
         * 游标中体重记录的列的索引。
         */
        public static final int COLUMN_INDEX_WEIGHT = 3;        

        /**
         * 游标中备注中记录的列的索引。
         */
        public static final int COLUMN_INDEX_NOTE = 4;
        /**
         * 游标中标题中记录的列的索引。
         */
        public static final int COLUMN_INDEX_TITLE = 5;
        /**
         * 游标中备用标志1
         */
        public static final int COLUMN_MANI_FLG1 = 6;

        /**
         * 游标中备用标志2
         */
        public static final int COLUMN_MANI_FLG2 = 7;
        /**
         * 游标中标识记录的列的索引。
         */
        public static final int COLUMN_MANI_MARK = 8;        
    }
}
