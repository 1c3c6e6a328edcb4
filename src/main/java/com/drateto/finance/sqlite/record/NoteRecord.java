package com.drateto.finance.sqlite.record;

/**
 * A user's note on a stock, stored locally (FinanceDatabase.insertNote) and edited in
 * PopupNoteWindow. Times are millisecond timestamps as strings; the note belongs to the product
 * and unique id that wrote it.
 */
public class NoteRecord {

    private String id;
    private String createTime;
    private String updateTime;
    private String prodId;
    private String uniqueId;
    private String title;
    private String itemCode;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }

    public String getProdId() { return prodId; }
    public void setProdId(String prodId) { this.prodId = prodId; }

    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }

    /** A new note has no content yet; PopupNoteWindow compares it with the input. */
    public String getContent() { return content == null ? "" : content; }
    public void setContent(String content) { this.content = content; }
}
