/*
 * Holds a document's file name, times, summary text and statistics as plain values for the path
 * the properties panels take when their in flag is false. DocInfoEditPanel reads and writes the
 * summary strings, and DocStatsPanel reads the times, saver, revision, edit time and name arrays.
 * Three static helpers read the author and two times straight from an open document instead.
 */
package app.docinfo;

public class DocumentProperties
{
    private String fileName;
    /**
     * Times are kept as strings that are already formatted, and DocStatsPanel shows them
     * unchanged, unlike the Long values it formats when reading from an open document.
     */
    private String createdTime, modifiedTime, printTime;
    // Summary Info
    private String title, subject, author, manager, unit;
    private String category, keywords, comments;
    // Statistics
    private String company;
    private String lastSaver;
    /**
     * revisionCount is displayed even when it is 0, and totalEditTime is passed through
     * DocumentFormatter.formatEditTime before display.
     */
    private int revisionCount;
    private long totalEditTime;
    /**
     * The statistics table counts these arrays by length, treating a null array as 0. The setters
     * store the array itself and the getters return it, so a caller who changes the array changes
     * what this object holds.
     */
    private String[] wordDocuments;
    private String[] worksheets;
    private String[] presentations;
    private String[] extraFiles;
    
    public String getFileName()
    {
        return fileName;
    }
    
    public void setFileName(String fileName)
    {
        this.fileName =  fileName;
    }
    public String getCreatedTime()
    {
        return createdTime;
    }
    
    public void setCreatedTime(String createdTime)
    {
        this.createdTime =  createdTime;
    }
    
    public String getModifiedTime()
    {
        return modifiedTime;
    }
    
    public void setModifiedTime(String modifiedTime)
    {
        this.modifiedTime =  modifiedTime;
    }
    
    public String getPrintTime()
    {
        return printTime;
    }
    
    public void setPrintTime(String printTime)
    {
        this.printTime =  printTime;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title =  title;
    }
    
    public String getSubject()
    {
        return subject;
    }
    
    public void setSubject(String subject)
    {
        this.subject =  subject;
    }
    
    public String getAuthor()
    {
        return author;
    }
    
    public void setAuthor(String author)
    {
        this.author =  author;
    }
    
    public String getManager()
    {
        return manager;
    }
    
    public void setManager(String manager)
    {
        this.manager =  manager;
    }
    
    public String getUnit()
    {
        return unit;
    }
    
    public void setUnit(String unit)
    {
        this.unit =  unit;
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public void setCategory(String category)
    {
        this.category =  category;
    }
    
    public String getKeywords()
    {
        return keywords;
    }
    
    public void setKeywords(String keywords)
    {
        this.keywords =  keywords;
    }
    
    public String getComments()
    {
        return comments;
    }
    
    public void setComments(String comments)
    {
        this.comments =  comments;
    }
    
    public String getCompany()
    {
        return company;
    }
    
    public void setCompany(String company)
    {
        this.company =  company;
    }
    
    public String getLastSaver()
    {
        return lastSaver;
    }
    
    public void setLastSaver(String lastSaver)
    {
        this.lastSaver =  lastSaver;
    }
    
    public long getTotalEditTime()
    {
        return totalEditTime;
    }
    
    public void setTotalEditTime(long totalEditTime)
    {
        this.totalEditTime =  totalEditTime;
    }
    
    public int getRevisionCount()
    {
        return revisionCount;
    }
    
    public void setRevisionCount(int revisionCount)
    {
        this.revisionCount =  revisionCount;
    }
    
    public String[] getWorksheets()
    {
        return worksheets;
    }
    
    public void setWorksheets(String[] worksheets)
    {
        this.worksheets =  worksheets;
    }
    
    public String[] getWordDocuments()
    {
        return wordDocuments;
    }
    
    public void setWordDocuments(String[] wordDocuments)
    {
        this.wordDocuments =  wordDocuments;
    }
    
    public String[] getPresentations()
    {
        return presentations;
    }
    
    public void setPresentations(String[] presentations)
    {
        this.presentations =  presentations;
    }
    
    public String[] getExtraFiles()
    {
        return extraFiles;
    }
    
    public void setExtraFiles(String[] extraFiles)
    {
        this.extraFiles =  extraFiles;
    }
    
    /**
     * Returns the fixed value 0x13, whatever the fields hold.
     */
    public int getFormatVersion()
    {
        return 0x13;
    }

    // The properties kept in an open document (AppDocument.getProperty(600001, 1, key): 10 author,
    // 5 created, 7 last printed, times as Long milliseconds), as DocInfoEditPanel and DocStatsPanel read them.

    /** The author of the document, or null. */
    public static String getAuthor(emo.doors.AppDocument doc) {
        // A null document gives null; any other value is turned into text with toString, so a
        // non-String value stored under key 10 still comes back as a string.
        Object v = doc == null ? null : doc.getProperty(600001, 1, 10);
        return v == null ? null : v.toString();
    }

    /** When the document was made (milliseconds), 0 when not known. */
    public static long getCreateTime(emo.doors.AppDocument doc) {
        Object v = doc == null ? null : doc.getProperty(600001, 1, 5);
        // Any Number is accepted, not just Long. A String, a missing value or a null document
        // gives 0, which cannot be told apart from a stored zero time.
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /** When the document was last printed (milliseconds), 0 when never. */
    public static long getLastPrintTime(emo.doors.AppDocument doc) {
        Object v = doc == null ? null : doc.getProperty(600001, 1, 7);
        // Same rules as getCreateTime, applied to key 7.
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }
}
