package com.evtania.app.pdfkit.viewer.internal.io;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

/**
 * PDF 文件读写接口。
 * <p>
 * 封装打开密码处理、关闭、重绘、保存、签章、批注等与指定文件相关的操作。
 * </p>
 */
public interface PDFFileOps {

    /**
     * Interface fields are implicitly public static final, so this constant is shared by every
     * implementation.
     */
    String label = "示例厂商";

    /**
     * 文件读写状态
     */
    enum Status {

        /**
         * 文件被打开
         */
        OPENED,
        /**
         * 文件被关闭
         */
        CLOSED,
        /**
         * 工作状态
         */
        READY,

        /**
         * 操作失败
         */
        FAILED,

        /**
         * 正在重绘
         */
        RELOADING
    }

    /**
     * 重绘参数
     */
    interface FileReloadParams {
        /**
         * 重绘之前页号
         *
         * @return 页号，从0开始
         */
        int getPage();

        /**
         * 重绘偏移
         *
         * @return 偏移量
         */
        PointF getOffset();

        /**
         * 重绘缩放比例
         *
         * @return 缩放比例
         */
        float getScale();
    }

    /**
     * 文件读写结果回调接口。
     */
    interface Callback {
        /**
         * 文件没有打开密码，或者输入密码成功时回调
         */
        void onOpened();

        /**
         * 文件打开失败时回调
         */
        void onOpenFailed();

        /**
         * 文件密码不对时回调
         */
        void onPasswordRejected();

        /**
         * 文件保存过程中回调
         */
        void onSaving();

        /**
         * 文件被关闭时回调
         */
        void onClosed();

        /**
         * 文件保存成功后回调
         */
        void onSaved();

        /**
         * 文件重新打开后回调
         */
        void onReloaded();

        /**
         * 签章/批注成功后回调
         */
        void onStampAdded();

        /**
         * 签章/批注失败后回调
         */
        void onStampFailed();

        /**
         * 签章批注更新之后回调
         */
        void onStampsUpdated();

        /**
         * 删除签章之后回调
         *
         * @param resultValues 签章删除结果
         */
        void onStampDeleted(StampDeleteResult resultValues);

        /**
         * 重绘时开始之前回调
         */
        void onReloadStarted();

        /**
         * The page index is zero-based: the default callback in PDFFileOpsInternal formats it as
         * pageIndex + 1 of totalPageCount.
         */
        void onStampProgress(int page, int totalPageCount, String message);

        /**
         * The page index is zero-based, as in onStampProgress.
         */
        void onStampPageStart(int pageIndex, String msg);

        /**
         * PDFFileOpsInternal forwards this free-form message to the client callback on the UI
         * thread.
         */
        void onMessage(String message);
    }

    /**
     * 获取文件打开错误
     *
     * @return 错误信息
     */
    Throwable getError();

    /**
     * 获取被操作的文件路径
     */
    String getFilePath();

    /**
     * 返回当前读写操作状态
     *
     * @return 当前读写状态 {@link PDFFileOps.Status}
     */
    PDFFileOps.Status getStatus();

    /**
     * 打开指定文件，不指定打开密码
     *
     * @param name     文件名（非路径）
     * @param filePath 文件路径
     */
    void open(String name, String filePath);

    /**
     * 重新打开已经操作过的文件
     */
    void reload();

    /**
     * 设置文件读写信息
     *
     * @param name     文件名（非路径）
     * @param filePath 文件路径
     * @param password 密码
     */
    void setFileInfo(String name, String filePath, String password);

    /**
     * 获取内部核心操作类。
     *
     * @return {@link MuPDFCore}
     */
    MuPDFCore getCore();

    /**
     * 指定文件中是否有未保存更改
     *
     * @return 未保存更改时返回 true，否则 false
     */
    boolean hasUnsavedChanges();

    /**
     * 文件打开后使用的回调接口
     *
     * @return 实现了 {@link Callback} 回调接口的对象
     */
    Callback getCallback();

    /**
     * 保存修改
     */
    void saveFile();

    /**
     * 关闭文件
     */
    void close();

    /**
     * 打开指定文件，借助指定的密码打开
     *
     * @param name     文件名（非路径）
     * @param filePath 文件路径
     * @param password 打开密码
     */
    void openWithPassword(String name, String filePath, String password);

    /**
     * 获取被操作的文件名
     */
    String getName();

    /**
     * 在指定页ID范围内添加印章。
     *
     * @param pageIdFrom 起始页ID（从0开始）
     * @param pageIdTo   终止页ID（从0开始）
     * @param stampDim   印章尺寸
     * @param pageWidth  页面宽度
     * @param pageHeight 页面高度
     * @param stampImage 印章图像数据
     * @param stampData  印章属性数据
     * @return 异步任务实例
     */
    AsyncTask<Void, Integer, Void> addStampToPageRegion(int pageIdFrom, int pageIdTo,
                                                        PointF stampDim,
                                                        int pageWidth,
                                                        int pageHeight,
                                                        byte[] stampImage,
                                                        byte[] stampData);

    /**
     * Like the other stamp and data operations, this returns the AsyncTask itself.
     * PDFFileOpsInternal has already started it, so callers may cancel it or wait on it but must
     * not execute it again.
     */
    AsyncTask<Void, Integer, Void> addStampToPageSides(StrokesItem stroke,
                                                       StampSlice slice,
                                                       PDFStampData stampData);

    /**
     * The PointF type argument is the execution parameter: PDFFileOpsInternal starts the task with
     * pageDim, and the CustomData array is the task's result.
     */
    AsyncTask<PointF, Void, CustomData[]> extractCustomData(int pageIdx,
                                                            PointF pageDim,
                                                            CustomData.Callback callback);

    /**
     * Unlike extractCustomData, PDFFileOpsInternal starts this task with no execution parameter;
     * the keys are passed to its constructor.
     */
    AsyncTask<PointF, Void, CustomData[]> extractCustomDataForKeys(int pageIdx,
                                                                   String[] keyList,
                                                                   CustomData.Callback callback);

    /**
     * The stamp name is the execution parameter, and the Boolean is the task's result.
     */
    AsyncTask<String, Void, Boolean> deleteStampImage(int pageNumber, String stampName);

    /**
     * The properties bytes are the execution parameter, applied on page pageNumber to
     * stampImageId.
     */
    AsyncTask<byte[], Void, Boolean> updateStampProperties(int pageNumber, String stampImageId, byte[] properties);
}
