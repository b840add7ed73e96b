/*
 * Uploads one local file to the server in numbered blocks and resumes at the block the server
 * reports. startUpload runs init, which checks the file, shrinks large images and sets the length,
 * name, extension and a new fileHash. checkHashcode then asks the server about that id, and
 * createResult acts on the reply's action. A finish action fills result, add registers the file
 * through addHashcode and starts at block one, and continue resumes at the reported block.
 * splitAndUpload sends blocks, posting InnerUploadedEvent progress and saving progress in
 * AttachmentModel, until the server reports no ready blocks.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.ImageUtil;

import java.io.File;
import java.util.HashMap;

public class Upload {

	protected static final String ACTION_ADD= "add";
	protected static final String ACTION_CONTINUE= "continue";
	protected static final String ACTION_FINISH= "finish";
	
	/**
	 * Memory waits throw once the counter passes this value. Because the check comes after each
	 * sleep, that is 22 sleeps: about 2.2 s in init and 6.6 s in splitAndUpload.
	 */
	protected static final int MAX_WAIT_RETRIES=20;
	
	private String filePath;
	/**
	 * The path as given to the constructor. filePath may later point to a shrunk copy, while
	 * progress events keep reporting this one.
	 */
	private String oFilePath;
	
	private String fileType;
	private String fileName;
	private String moduleId;
	private long fileHash;
	private long cid;
	private double longitude;
	private double latitude;
	private String address;
	
	private String req_watermark_data;
	private boolean needLocation;
	
	private Long fileLen = 0L;
	private Long postSize = 0L;
	
	private int totalBlocks = 0;//总共多少块
	private int postBlockId = 1;// 上传第几块
	
	private long doneSize = 0; //已经上传完的大小
	
	private ResultInfo result;
	
	private long entid;//企业ID
	
	/**
	 * The shorter constructors default entid to 0, turn location off and pass empty address and
	 * watermark strings.
	 */
	public Upload(long cid, long entid, String filePath, String fileName, String moduleId){
		this(cid,entid,filePath,fileName,moduleId,false,"",0.0,0.0,"");
	}
	
	public Upload(long cid, String filePath, String fileName, String moduleId){
		this(cid,0L,filePath,fileName,moduleId,false,"",0.0,0.0,"");
	}
	
	public Upload(long cid, String filePath, String fileName, String moduleId,boolean needLocation,String address,double longitude,double latitude,String req_watermark_data){
		this(cid,0L,filePath,fileName,moduleId,needLocation,address,longitude,latitude,req_watermark_data);
	}
	
	public Upload(long cid,long entid,String filePath, String fileName, String moduleId,boolean needLocation,String address,double longitude,double latitude,String req_watermark_data) {
		this.cid=cid;			
		this.filePath=filePath;
		this.oFilePath=filePath;
		this.fileName=fileName;
		this.moduleId=moduleId;
		
		this.needLocation = needLocation;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.req_watermark_data = req_watermark_data;
		// result starts empty and is filled only by a finish action or by the reply to the last
		// block.
		this.result=new ResultInfo();
		
		this.entid=entid;
	}
	
	public String getAddress() {
		return address;
	}

	public long getCid() {
		return cid;
	}

	public long getDoneSize() {
		return doneSize;
	}
	
	public long getEntid() {
		return entid;
	}

	public Long getFileLen() {
		return fileLen;
	}
	
	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileType() {
		return fileType;
	}
	
	public long getHashCode() {
		return fileHash;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getModuleid() {
		return moduleId;
	}
	
	public int getPostBlockId() {
		return postBlockId;
	}
	
	public Long getPostSize() {
		return postSize;
	}
	
	public String getReq_watermark_data() {
		return req_watermark_data;
	}
	
	public ResultInfo getResult() {
		return result;
	}
	
	public int getTotalBlocks() {
		return totalBlocks;
	}
	
	public String getoFilePath() {
		return oFilePath;
	}
	
	/**
	 * Must run before any server call, because it sets fileLen, fileType, fileHash and a fallback
	 * fileName. Images are rotated in place, and those over 100 KB are replaced by
	 * ImageUtil.getSmallBitmap output. A missing file, or a null or empty small-image path, throws
	 * an upload error.
	 */
	public void init() throws  Throwable{

		File file = new File(filePath);
		if (!file.exists()) {
			throw ApiError.uploadError(fileName,"file not exists");
		}
		
		if(FileUtil.isImage(file.getName())){
			//图片矫正
			ImageUtil.correctBitmapDegree(filePath);
			long imageSize = FileUtil.getFileSizes(file);
			
			if(imageSize>100*1024){
				int cnt=0;
				// Polls every 100 ms while the size divided by 1024 exceeds getFreeMemory. For
				// example, a 307200-byte image gives 300 and waits until that call returns at
				// least 300.
				while(imageSize/1024 > FileUtil.getFreeMemory()){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						throw e;
					}
					if(cnt>MAX_WAIT_RETRIES){//超过了最大等待

						throw ApiError.uploadError(fileName,"enought memory !");
					}
					cnt++;
				}
				
				filePath = ImageUtil.getSmallBitmap(filePath);
				if(filePath == null || StringUtil.isEmpty(filePath)){
					throw ApiError.uploadError(fileName,"file not exists when builder small image");
				}
				file = new File(filePath);
			}
		}
		
		// Length is read from the possibly shrunk file, so the block count and progress refer to
		// the bytes actually sent, not to the original file.
		fileLen = file.length();
		if(StringUtil.isEmpty(fileName)){
			fileName = file.getName();
		}
		// fileType keeps the dot, e.g. ".jpg"; a name without "." gives "".
		fileType = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
		// getLongUUID takes no input from the file, so this id is new on every init and the server
		// lookup matches the id, not the file's content.
		fileHash = cn.oa.android.support.app.util.StringUtil.getLongUUID();

	}
	
	public boolean isNeedLocation() {
		return needLocation;
	}
	
	/**
	 * Asks the server about fileHash. A null reply becomes data error 500; otherwise the reply is
	 * cast to UploadInfo, whose action drives createResult.
	 */
	protected UploadInfo checkHashcode() throws Throwable {
		// 检测sd卡文件是否已上传，主要通过hash值判断
		Logger.getLogger().d("Upload->checkHashcode.entid:" + getEntid());

		Object reply = AppClient.getInstance().checkHashcode(
				AppContextBase.getInstance().getApiUrl(), fileHash,
				getEntid());

		Logger.getLogger().d("Upload.checkHashcode.result:" + JSONUtils.toJson(reply));

		if (reply == null) {
			throw ApiError.dataError("checkHashcode", 500, fileName+" # checkHashcode server's result is null");
		}
		
		return (UploadInfo) reply;
	}
	
	protected void addHashcode() throws  Throwable{
		// 增加SDass的文件..如果不存在就为添加..
		totalBlocks = FileUtil.splitBlocks(fileLen);
		String file_ext=fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
		if(file_ext.length() > 0 && !file_ext.startsWith("."))
		{
			file_ext="."+file_ext;
		}
		Object reply = AppClient.getInstance().addHashcode(AppContextBase.getInstance().getApiUrl(), fileName, fileLen, fileHash, totalBlocks, file_ext, getEntid());

		Logger.getLogger().d("Upload.addHashcode.result:" + JSONUtils.toJson(reply));

		if (reply == null) {
			throw ApiError.dataError("addHashcode", 500, fileName+" # addHashcode server's result is null");
		}
		
		UploadInfo info = (UploadInfo) reply;

		Logger.getLogger().d("Upload->addHashcode#ok#:" + JSONUtils.toJson(info));

		// A fid of zero or below counts as a failed registration and raises error 501.
		if (info.getFid() <= 0) {
			throw ApiError.dataError("addHashcode", 501, fileName+" # addHashcode server's result is null");
		}
		
		// The reply is rewritten as a fresh continue: ready 0 and handle 0 make createResult start
		// at block 1 with postSize 0.
		info.setAction(ACTION_CONTINUE);
		info.setBlocks(totalBlocks);
		info.setReady(0);
		info.setHandle(0);

		createResult(info);
	}
	
	/**
	 * Dispatches on the server's action string; any other action leaves result untouched. Both add
	 * and continue end in splitAndUpload, which fills result itself.
	 */
	protected void createResult(UploadInfo info) throws Throwable {
		String action = info.getAction();
		switch (action) {
		case ACTION_CONTINUE:
			// ready is the count of blocks the server already has, so ready 3 makes block 4 the
			// next one sent. handle becomes the postSize handed to the next split.
			postBlockId = info.getReady() + 1;
			totalBlocks = info.getBlocks();
			postSize = (long) info.getHandle();
			
			splitAndUpload();
			break;
		case ACTION_FINISH:
			result.setSuccess(info.getAttachmentid() > 0);
			result.setObj(info);
			break;
		case ACTION_ADD:
			addHashcode();
			break;
		}

	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setDoneSize(long doneSize) {
		this.doneSize = doneSize;
	}
	
	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setFileLen(Long fileLen) {
		this.fileLen = fileLen;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setHashCode(long fileHash) {
		this.fileHash = fileHash;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setModuleid(String moduleId) {
		this.moduleId = moduleId;
	}
	
	public void setNeedLocation(boolean needLocation) {
		this.needLocation = needLocation;
	}
	
	public void setPostBlockId(int postBlockId) {
		this.postBlockId = postBlockId;
	}

	public void setPostSize(Long postSize) {
		this.postSize = postSize;
	}
	
	public void setReq_watermark_data(String req_watermark_data) {
		this.req_watermark_data = req_watermark_data;
	}
	
	public void setResult(ResultInfo result) {
		this.result = result;
	}
	
	public void setTotalBlocks(int totalBlocks) {
		this.totalBlocks = totalBlocks;
	}

	public void setoFilePath(String oFilePath) {
		this.oFilePath = oFilePath;
	}

	

	protected void splitAndUpload() throws Throwable {

		Logger.getLogger().d("Upload->splitAndUpload.entid:" + getEntid());
		do{
			// Block files are named from fileName without its extension, e.g. block 2 of
			// "report.pdf" becomes "report_2.tmp" under AppData.PATH_UPLOAD, and so does block 2 of "report".
			String path = AppData.PATH_UPLOAD + File.separator
					+ (fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."))) + "_"
					+ postBlockId + ".tmp";
			
			// A single block sends the file at filePath whole, with postSize equal to fileLen, and
			// no temp file is split off.
			if (totalBlocks == 1) {
				postSize = fileLen;
				path = filePath;
			} else {
				try {
					postSize = FileUtil.split(filePath, postBlockId, postSize,
							totalBlocks);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
				
			HashMap<String, String> data = new HashMap<String, String>();

			if (needLocation && postBlockId == totalBlocks && fileName.indexOf("_case_sign")<0) {//最后一块才加
				data.put("address", address);
				data.put("gps_lng", "" + longitude);
				data.put("gps_lat", "" + latitude);
				data.put("req_watermark_data", req_watermark_data);
			}
			
			// Sign files get issign=1 on every block, and the condition above keeps location data
			// off them.
			if(fileName.indexOf("_case_sign")>=0){
				data.put("issign", "1");
			}
			
			Logger.getLogger().d("Upload->splitAndUpload.data:" + JSONUtils.toJson(data));
			
			int cnt=0;
			// Unlike init, this compares the whole file's size against free memory before every
			// block and polls every 300 ms.
			while(fileLen/1024 >= FileUtil.getFreeMemory()){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw e;
				}
				if(cnt>MAX_WAIT_RETRIES){//超过了最大等待

					throw ApiError.uploadError(fileName,"enought memory !");

				}
				cnt++;
			}
			
			String url = "";
			try {
				// Any failure to get the upload URL is replaced by data error 500 with its own
				// message.
				url = AppContextBase.getInstance().getUploadUrl(getEntid());
			} catch (Exception e) {
				throw ApiError.dataError("splitAndUpload", 500, "获取上传地址出错");
			}
			
			Logger.getLogger().d("Upload->splitAndUpload.url:"+url+",path:"+path+",moduleid:"+moduleId+",hashCode:"+fileHash+",postBlockId:"+postBlockId+",pastSize:"+postSize);

			Object reply = AppClient.getInstance().sdUpload(
					url,
					path, moduleId, fileHash, postBlockId, postSize, data,
					getEntid(),
					new HttpCallBack() {

						@Override
						public void onLoading(long total, long current) {

							// Live progress is the bytes done before this block plus the bytes
							// sent so far. For example, doneSize 400, current 100 and fileLen 1000
							// give 50.
							Long curSize = doneSize + current;
							Long progress = (curSize * 100) / (fileLen);
							AppContextBase
									.getInstance()
									.getEventBus()
									.post(new InnerUploadedEvent(cid, fileName,
											oFilePath, fileLen, curSize,
											progress));

							Logger.getLogger().d("Upload->splitAndUpload#uploading#ofile path:%s,fileLen:%s,postSize:%s,progress:%s,next block:%s",oFilePath, String.valueOf(fileLen),total + "",current + "",postBlockId + "");

						}

						@Override
						public void onFailure(Throwable t) {
							
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(Object d) {

						}

					});

			if (reply == null) {

				throw ApiError.dataError("splitAndUpload", 500, fileName+" # splitAndUpload server's result is null");

			}

			UploadInfo info = (UploadInfo) reply;

			Logger.getLogger().d("Upload->splitAndUpload#ok#:" + JSONUtils.toJson(info));
			

			// A ready count of 0 or less ends the upload; success then depends only on a positive
			// attachment id.
			if (info.getReady()<= 0) {

				result.setSuccess(info.getAttachmentid() > 0);
				result.setObj(info);

				Logger.getLogger().d("Upload->splitAndUpload#uploaded#filePath:"+filePath+",result:" + JSONUtils.toJson(result));
				
				return;
			}

			// doneSize takes the postSize used for this block; for example, 2048 of 8192 bytes
			// gives 25 percent.
			doneSize = postSize;
			Long progress = (doneSize * 100) / fileLen;
			// The next block is the server's ready count plus one, not a local increment. If that
			// passes totalBlocks, the loop stops without setting result here.
			postBlockId = info.getReady() + 1;
			
			AppContextBase
			.getInstance()
			.getEventBus()
			.post(new InnerUploadedEvent(cid, fileName, oFilePath,
					fileLen, doneSize, progress));
			
			AttachmentModel.getInstance().updateProgress(cid, doneSize, progress);

			Logger.getLogger().d("Upload->splitAndUpload#uploading#2temp path:"+path+",fileLen:"+fileLen+",postSize:"+doneSize+",progress:"+progress+",next block:"+postBlockId);

		}while(postBlockId <= totalBlocks);

	}
	
	/**
	 * The order init, checkHashcode, createResult matters, because the server lookup needs the
	 * fileHash and fileLen that init sets. The returned object is this instance's result field.
	 */
	public ResultInfo startUpload() throws Throwable{
		init();
		UploadInfo info = checkHashcode();
		createResult(info);
		Logger.getLogger().d("Upload->splitAndUpload#ok#:" + JSONUtils.toJson(result));

		return result;
	}
}
