/*
 * Wraps a greenDAO session over a local SQLite database named notes-db. It exposes insert, upsert,
 * load-all and delete-by-number operations on jtsb rows, all through one shared DAO created on the
 * first getInstance call.
 */
package tm.dfkj.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.davidwang.database.DaoMaster;
import com.davidwang.database.DaoSession;
import com.davidwang.database.jtsb;
import com.davidwang.database.jtsbDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DBHelper instance;
    private static jtsbDao jtsbDao;
    public static SQLiteDatabase db;

    DBHelper() {

    }

    /**
     * The context is used only on the first call, which opens the writable database and builds the
     * session; later calls return the same instance and ignore their argument.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            jtsbDao = daoSession.getJtsbDao();
        }
        return instance;
    }

    public void addInfos(jtsb item) {
        jtsbDao.insert(item);
    }

    /**
     * insertOrReplace overwrites a row that has the same key, where the plain insert in addInfos
     * would hit a key conflict.
     */
    public void updataInfos(jtsb test) {
        jtsbDao.insertOrReplace(test);
    }

    public List<jtsb> getInfos() {
        return jtsbDao.loadAll();
    }


    public void clearInfos(String id) {

        QueryBuilder<jtsb> qb = jtsbDao.queryBuilder();
        // Deletes every row whose Jt_sbh equals id, without detaching entities already loaded in
        // the session.
        DeleteQuery<jtsb> bd = qb.where(com.davidwang.database.jtsbDao.Properties.Jt_sbh.eq(id)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

}
