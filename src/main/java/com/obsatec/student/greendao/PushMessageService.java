package com.obsatec.student.greendao;

import android.content.Context;

import com.obsatec.student.model.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息: the push messages kept on the device in the "push-dao" database (greenDAO). auntId holds
 * the id of the client a message was received for.
 */
public class PushMessageService {
    private static PushMessageService service;
    private final Context context;
    private final PushMessageDao pushMessageDao;

    private PushMessageService(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "push-dao", null);
        DaoSession daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        pushMessageDao = daoSession.getPushMessageDao();
    }

    /**
     * One service per application; the database opens on the first call.
     */
    public static synchronized PushMessageService getService(Context context) {
        Context application = context.getApplicationContext();
        if (service == null || service.context != application) {
            service = new PushMessageService(application);
        }
        return service;
    }

    /**
     * 当前用户的全部消息, newest first.
     */
    public List<PushMessage> getAllMessage(String clientId) {
        if (clientId == null) {
            return new ArrayList<PushMessage>();
        }
        return pushMessageDao.queryBuilder()
                .where(PushMessageDao.Properties.AuntId.eq(clientId))
                .orderDesc(PushMessageDao.Properties.Id)
                .list();
    }

    /**
     * 保存收到的推送消息; the message gets its row id.
     */
    public void saveMessage(PushMessage message) {
        pushMessageDao.insert(message);
    }

    public void deleteMessage(PushMessage message) {
        pushMessageDao.delete(message);
    }

    public void readMessage(PushMessage message) {
        message.setIsRead(true);
        pushMessageDao.update(message);
    }

    /**
     * 报名成功滚动消息: the texts of the latest apply_success messages, newest first, spaced like the
     * marquee built from the registration list; "" when there is none.
     */
    public String getApplyMessage() {
        List<PushMessage> messages = pushMessageDao.queryBuilder()
                .where(PushMessageDao.Properties.MessageType.eq(Fields.APPLY_SUCCESS))
                .orderDesc(PushMessageDao.Properties.Id)
                .limit(10)
                .list();
        StringBuilder text = new StringBuilder();
        for (PushMessage message : messages) {
            text.append(message.getAlertMessage()).append("      ");
        }
        return text.toString();
    }
}
