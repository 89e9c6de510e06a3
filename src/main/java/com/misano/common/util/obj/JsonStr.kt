/*
 * Builds JSON text by hand through string concatenation, without a serializer. Most outputs share
 * one envelope shape, {"return":[{"return_cd":..,"return_msg":..,"return_cnt":..}]}, and some add
 * a "result" key after the array. The fixed success and error envelopes are precomputed constants.
 * getJsonString and the two one-result helpers fill in the code, message, count and result.
 * getSaveData uses a different shape: a bare array of NAME/VALUE objects, one per row.
 */
package com.misano.common.util.obj

import android.content.ContentValues

import com.google.gson.JsonObject

object JsonStr {
    /**
     * These are punctuation tokens, interpolated into every template below so the envelope text
     * stays consistent.
     */
    val dq = "\""
    val cm = ","
    val cl = ":"
    val co = "{"
    val cc = "}"
    val bo = "["
    val bc = "]"

    /**
     * Of these keys, only name, value and result are used inside this object.
     */
    val data = "DATA"
    val div = "DIV"
    val list = "LIST"
    val name = "NAME"
    val value = "VALUE"
    val sql = "SQL"
    val userid = "USERID"
    val ordqty = "ORDQTY"
    val usercnt = "USERCNT"
    val tblordno = "TBLORDNO"
    val tableLoadDate = "TABLE_LOAD_DATE"
    val fidx = "FIDX"
    val tidx = "TIDX"
    val tablenm = "TABLENM"
    val pos = "POS"
    val dev = "DEV"
    val itemSelectList = "ITEM_SELECT_LIST"
    val printYn = "PRINT_YN"
    val orderPrintYn = "ORDER_PRINT_YN"

    val mastDownDt = "MAST_DOWN_DT"
    val updt = "UPDT"
    val tableUpdt = "TABLE_UPDT"
    val cnt = "CNT"
    val tableCnt = "TABLE_CNT"
    val sysdate = "SYSDATE"
    val shift = "SHIFT"
    val opendate = "OPENDATE"

    val call = "CALL"
    val fcd = "FCD"
    val tcd = "TCD"
    val nm = "NM"
    val doc = "DOC"
    val rdy = "RDY"
    val ckds = "CKDS"

    val brand = "BRAND"
    val store = "STORE"

    val divS = "S"
    val divQ = "Q"
    val divE = "E"
    val divI = "I"
    val divU = "U"

    val saveOrder = "SAVE_ORDER"
    val getTableIsIngYn = "GET_TABLE_IS_ING_YN"
    val getServerDt = "GET_SERVER_DT"
    val checkMastDown = "CHECK_MAST_DOWN"
    val tableOrderPrint = "ORDER_PRINT"
    val getPosInfo = "GET_POS_INFO"

    val returnStr = "return"
    val return_cd = "return_cd"
    val return_msg = "return_msg"
    val return_cnt = "return_cnt"
    val result = "result"
    val serverText = "serverText"
    val oldVersion = "oldVersion"
    val noticeText = "noticeText"

    /**
     * The prefix stops just after the opening quote of the return_cnt value, so callers must
     * append the count and then close with "}]. For example, successStr appends 0 and yields
     * {"return":[{"return_cd":"00000000","return_msg":"success","return_cnt":"0"}]}.
     */
    val successPre = "$co$dq$returnStr$dq$cl$bo$co$dq$return_cd$dq$cl${dq}00000000$dq$cm$dq" +
            "$return_msg$dq$cl$dq" + "success" + "$dq$cm$dq$return_cnt$dq$cl$dq"
    val successStr = successPre + "0$dq$cc$bc$cc"
    /**
     * Each error envelope has the same shape as successStr and differs only in its code and
     * message. None of them carries a "result" key.
     */
    val failStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "90000001$dq$cm$dq" +
            return_msg + "$dq$cl$dq[ERROR] error has occurred.$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"

    val systemErrorStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "90000002$dq$cm$dq" +
            return_msg + "$dq$cl$dq[SYSTEM_ERROR] system error has occurred.$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"

    val dbErrorStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "90000000$dq$cm$dq" +
            return_msg + "$dq$cl$dq[DB_ERROR] DB error has occurred.$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"

    val jsonErrorStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "90000100$dq$cm$dq" +
            return_msg + "$dq$cl$dq[JSON_ERROR] Json Syntax Exception$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"
    val divErrorStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "80000000$dq$cm$dq" +
            return_msg + "$dq$cl${dq}div error$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"
    val mastChangedStr = "$co$dq" +
            returnStr + "$dq$cl$bo$co$dq" +
            return_cd + "$dq$cl$dq" +
            "10000001$dq$cm$dq" +
            return_msg + "$dq$cl${dq}Mast data is changed.$dq$cm$dq" +
            return_cnt + "$dq$cl${dq}0$dq$cc$bc$cc"


    /**
     * Each ContentValues becomes one object in "result", with every value written as a quoted
     * string. Two rows give "return_cnt":"2" and "result":[{..},{..}]. An empty list gives "0" and
     * "result":[]. Any exception is printed, and the method returns an empty string instead of
     * partial text.
     */
    fun getJsonString(list: ArrayList<ContentValues>): String {
        try {
            val sb = StringBuffer()

            sb.append(successPre)
            // The count is always the list size, so it matches the number of objects emitted under
            // "result".
            sb.append(list.size)
            sb.append("$dq$cc")
            sb.append(bc)
            // This closes the return array and opens the "result" array, which sits beside
            // "return" at the top level.
            sb.append("$cm$dq")
            sb.append(JsonStr.result)
            sb.append(dq)
            sb.append(JsonStr.cl)
            sb.append(bo)

            var cnt = 0

            for (cv in list) {
                val keys = cv.keySet()
                sb.append(co)
                var fCnt: Int = 0
                for (s in keys) {
                    sb.append(dq)
                    sb.append(s)
                    sb.append(dq)
                    sb.append(JsonStr.cl)
                    sb.append(dq)
                    // StringBuffer.append(Object) writes a null value as the text null, so it
                    // appears as the quoted string "null".
                    sb.append(cv[s])
                    sb.append(dq)
                    fCnt++
                    if (fCnt < keys.size) {
                        sb.append(JsonStr.cm)
                    }
                }
                sb.append(cc)

                // The pre-increment counts the row just written, so a comma follows every row
                // except the last.
                if (++cnt < list.size) sb.append(JsonStr.cm)
            }
            sb.append(bc).append(cc)

            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The result is wrapped in quotes, so it arrives as a single JSON string value. The cnt
     * argument is also written as a string and is not derived from result.
     */
    fun getJsonStringOneResult(cd: String, msg: String, cnt: String, result: String): String {
        return "${co}$dq$returnStr$dq$cl$bo$co$dq${return_cd}$dq$cl$dq${cd}$dq$cm$dq" +
                "${return_msg}$dq$cl$dq${msg}$dq$cm$dq" +
                "${return_cnt}$dq$cl$dq${cnt}$dq$cc$bc$cm $dq${JsonStr.result}$dq$cl$dq$result$dq$cc"
    }

    /**
     * The result is inserted unquoted through JsonObject.toString, which Gson renders as JSON, so
     * it nests as a real object.
     */
    fun getJsonStringObjResult(cd: String, msg: String, cnt: String, result: JsonObject): String {
        return "${co}$dq$returnStr$dq$cl$bo$co$dq${return_cd}$dq$cl$dq${cd}$dq$cm$dq" +
                "${return_msg}$dq$cl$dq${msg}$dq$cm$dq" +
                "${return_cnt}$dq$cl$dq${cnt}$dq$cc$bc$cm $dq${JsonStr.result}$dq$cl$result$cc"
    }

    /**
     * Each row becomes {"NAME":tableName,"VALUE":{...fields}}, with the table name repeated in
     * every row. For example, table T with one row A=1 yields [{"NAME":"T","VALUE":{"A":"1"}}]. An
     * empty list gives [], and an exception gives an empty string.
     */
    fun getSaveData(tableName: String, list: ArrayList<ContentValues>): String {
        try {
            val sb = StringBuffer()

            sb.append(bo)

            var cnt = 0

            for (cv in list) {
                val keys = cv.keySet()

                sb.append(co)
                sb.append(dq)
                sb.append(name)
                sb.append(dq)
                sb.append(JsonStr.cl)
                sb.append(dq)
                sb.append(tableName)
                sb.append(dq)
                sb.append(cm)
                sb.append(dq)
                sb.append(value)
                sb.append(dq)
                sb.append(JsonStr.cl)
                sb.append(co)

                var fCnt: Int = 0
                for (s in keys) {
                    sb.append(dq)
                    sb.append(s)
                    sb.append(dq)
                    sb.append(JsonStr.cl)
                    sb.append(dq)
                    sb.append(cv[s])
                    sb.append(dq)
                    fCnt++
                    if (fCnt < keys.size) {
                        sb.append(JsonStr.cm)
                    }
                }
                // Two closing braces are needed here: the first ends the VALUE object and the
                // second ends the row wrapper.
                sb.append(cc)
                sb.append(cc)

                if (++cnt < list.size) sb.append(JsonStr.cm)
            }
            sb.append(bc)

            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
