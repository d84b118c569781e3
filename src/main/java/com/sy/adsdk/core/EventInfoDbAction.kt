/*
 * Finishes an upload attempt for a batch of stored events. On success it deletes the batch's rows
 * from EventInfo and lowers the owner's stored count. On failure it raises each event's retry
 * count in memory and in the table. It then runs the request's callback, and after a success it
 * asks the owner to upload again.
 */
package com.sy.adsdk.core

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

class EventInfoDbAction(
    private val request: EventInfoRequest,
    private val success: Boolean
) : () -> Unit {

    override fun invoke() {
        if (success) {
            // 收集所有请求到的id，删除掉
            request.owner.pendingCount.set(0)
            val database = request.owner.database
            val ids = request.infos
            val de = try {
                // Uses one placeholder per event, so three events give "id in (?,?,?)".
                val where = "id in (" + ids.joinToString(",") { "?" } + ")"
                val args = ArrayList<String>()
                for (info in ids) {
                    args.add(info.id.toString())
                }
                val selectionArgs = args.toTypedArray()
                val db: SQLiteDatabase? = database.db
                // A null database or any thrown error counts as zero deleted rows, so storedCount
                // falls only by the rows actually removed.
                db?.delete("EventInfo", where, selectionArgs) ?: 0
            } catch (e: Throwable) {
                0
            }
            if (de > 0) {
                request.owner.storedCount.addAndGet(-de.toLong())
            }
        } else {
            request.infos.forEach {
                // 更新重试次数
                it.retryCount++
            }
            val database = request.owner.database
            val infos = request.infos
            try {
                val db: SQLiteDatabase? = database.db
                if (db != null) {
                    val statement: SQLiteStatement = db.compileStatement("UPDATE EventInfo  SET retry = ? WHERE id = ?")
                    // All retry updates share one transaction, so either all of them commit or
                    // none do. The finally block always closes the statement.
                    db.beginTransaction()
                    try {
                        for (info in infos) {
                            statement.clearBindings()
                            statement.bindString(1, info.retryCount.toString())
                            statement.bindLong(2, info.id)
                            statement.executeUpdateDelete()
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        statement.close()
                        db.endTransaction()
                    }
                }
            } catch (e: Throwable) {
            }
            // Success resets pendingCount to 0, so this counts the failed batches since the last
            // success.
            request.owner.pendingCount.addAndGet(1)
        }
        request.callback?.apply {
            this()
        }
        if (success) {
            // A new upload is only triggered after a success.
            request.owner.triggerUpload("api_success", false)
        }
    }
}
