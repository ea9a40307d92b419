/*
 * Entity for a stored push message, linked by moreId to one More row. Once a DaoSession attaches
 * itself through __setDaoSession, the entity can load its More lazily and can delete, update or
 * refresh itself through PushMessageDao. Before that, those calls throw DaoException. getMore and
 * setMore keep more, moreId and more__resolvedKey in step, so the cached More always matches the
 * current key.
 */
package com.obsatec.student.greendao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private Long id;
    private String alertMessage;
    private String auntId;
    private String sound;
    private String messageType;
    /**
     * New entities start with isRead false; the full constructor overwrites it and may set null,
     * since the type is Boolean.
     */
    private Boolean isRead = false;
    private String messageTime;
    /**
     * A primitive long, so it is never null and reads 0 until set.
     */
    private long moreId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PushMessageDao myDao;

    private More more;
    /**
     * The key that the cached more was loaded for; null means nothing has been loaded yet.
     */
    private Long more__resolvedKey;

    public PushMessage() {
    }

    public PushMessage(Long id) {
        this.id = id;
    }

    public PushMessage(Long id, String alertMessage, String auntId, String sound, String messageType, Boolean isRead, String messageTime, long moreId) {
        this.id = id;
        this.alertMessage = alertMessage;
        this.auntId = auntId;
        this.sound = sound;
        this.messageType = messageType;
        this.isRead = isRead;
        this.messageTime = messageTime;
        this.moreId = moreId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw.
        myDao = daoSession != null ? daoSession.getPushMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getAuntId() {
        return auntId;
    }

    public void setAuntId(String auntId) {
        this.auntId = auntId;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public long getMoreId() {
        return moreId;
    }

    public void setMoreId(long moreId) {
        this.moreId = moreId;
    }

    /** To-one relationship, resolved on first access. */
    public More getMore() {
        long __key = this.moreId;
        // Reloads only when nothing is cached or moreId has changed. For example, moreId 5 loads
        // row 5, a second call reuses it, and after setMoreId(7) the next call loads row 7. If
        // load finds no row, null is cached for that key and returned without a retry.
        if (more__resolvedKey == null || !more__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MoreDao targetDao = daoSession.getMoreDao();
            More moreNew = targetDao.load(__key);
            // The load runs outside the lock; only the two cached fields are written together
            // under it.
            synchronized (this) {
                more = moreNew;
            	more__resolvedKey = __key;
            }
        }
        return more;
    }

    public void setMore(More more) {
        if (more == null) {
            throw new DaoException("To-one property 'moreId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.more = more;
            // Takes moreId from the given More and marks it resolved, so getMore returns this
            // object without a database load.
            moreId = more.getId();
            more__resolvedKey = moreId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    public enum MessageType {
        /**
         * 订单提醒
         */
        ORDER,
        /**
         * 优惠券提醒
         */
        COUPON,
        /**
         * 版本升级提醒
         */
        VERSION
    }
}
