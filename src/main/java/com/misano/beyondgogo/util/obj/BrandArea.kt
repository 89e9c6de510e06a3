/*
 * Holds per-brand polygon areas loaded from the server and answers geometric questions about them:
 * whether a GPS point lies inside a brand's area, which brand has the vertex nearest a point, and
 * the centroid of a brand's polygon. initAreaList fills the shared areaObj map and the other
 * methods read it, so until a successful load they find no areas. getNearBrand writes its answer
 * into selectBrand instead of returning it, and getCenter uses selectBrand as its default brand.
 */
package com.misano.beyondgogo.util.obj

import android.content.ContentValues
import android.content.SharedPreferences
import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonParser

object BrandArea {
    /**
     * Vertices are kept in the order the response lists them. SEQ is stored but never used to
     * sort, and checkArea and getCenter treat consecutive entries, wrapping last to first, as
     * polygon edges.
     */
    var areaObj:HashMap<String, ArrayList<ContentValues>> = HashMap() // key:MB_BRAND , value:ArrayList<>
    /**
     * Stays empty until getNearBrand runs with at least one loaded vertex.
     */
    var selectBrand = ""

    fun checkArea(brand:String,gpsx:Double,gpsy:Double):Boolean{
        // This brand code is accepted for any point without a polygon test.
        if(brand.equals("00000002"))
            return true
        var crossings = 0
        if(areaObj.containsKey(brand)){
            val mylist = areaObj[brand]!!
            // ray casting: count polygon edges crossed by a ray from the point
            for(i in mylist.indices){
                var j = (i+1)%mylist.size
                // An edge counts only if its endpoints lie on opposite sides of the horizontal
                // line through gpsy. This also skips horizontal edges, so the division below never
                // divides by zero.
                if(mylist[i].getAsDouble("GPS_Y")>gpsy != mylist[j].getAsDouble("GPS_Y")>gpsy){
                    // Finds the x where the edge meets that line; the crossing counts when the
                    // point is left of it. Example: for edge (0,0)-(2,2) and gpsy 1, x is 1, so
                    // gpsx 0.5 counts.
                    if(gpsx < (mylist[j].getAsDouble("GPS_X")-mylist[i].getAsDouble("GPS_X"))*(gpsy-mylist[i].getAsDouble("GPS_Y"))/(mylist[j].getAsDouble("GPS_Y")-mylist[i].getAsDouble("GPS_Y"))+mylist[i].getAsDouble("GPS_X"))
                        crossings++
                }
            }
            // An odd number of crossings means the point is inside.
            return crossings%2>0
        }else{
            // Brands with no loaded area are treated as outside, including every brand before
            // initAreaList succeeds.
            return false
        }
    }
    fun initAreaList(pref: SharedPreferences, callback: () -> Unit){
        Fuel.get(SharedPrefUtil.getDataUrl(pref)+"device/getAreaList.data").response { request, response, result ->
            if(response.statusCode==200){
                Log.d("BrandArea", "response.statusCode==200")
                // The map is cleared only after a 200 response, so a failed request keeps the
                // previous areas. A parse error midway leaves a partial map and skips the
                // callback.
                areaObj.clear()
                try{
                    val parser= JsonParser()
                    val root  = parser.parse(String(result.get())).getAsJsonObject()
                    val jsar = root.get("result").asJsonArray
                    for(obj in jsar){
                        val listcv = ContentValues()
                        val jsobj = obj.asJsonObject

                        listcv.put("SEQ",jsobj.get("MB_SEQ").asInt)
                        listcv.put("GPS_X",jsobj.get("MB_GPS_X").asDouble)
                        listcv.put("GPS_Y",jsobj.get("MB_GPS_Y").asDouble)

                        if(areaObj.containsKey(jsobj.get("MB_BRAND").asString)){
                            areaObj[jsobj.get("MB_BRAND").asString]!!.add(listcv)
                        }else{
                            areaObj.put(jsobj.get("MB_BRAND").asString,ArrayList<ContentValues>())
                            areaObj[jsobj.get("MB_BRAND").asString]!!.add(listcv)
                        }
                    }
                    // The callback runs only after every entry has been parsed.
                    callback()
                }catch (e:Exception){
                    Log.d("BrandArea", e.toString())
                    e.printStackTrace()
                }
            }
        }
    }
    fun getNearBrand(gpsx:Double,gpsy:Double){
        var min:Long = -1
        for(key in areaObj.keys){
            val list = areaObj[key]!!
            // key -> MB_BRAND , value -> ArrayList<SEQ,GPS_X,GPS_Y>
            for(pobj in list){
                val px = pobj.getAsDouble("GPS_X")
                val py = pobj.getAsDouble("GPS_Y")
                val r = 6371000.0

                // This is the spherical law of cosines, treating GPS_X as latitude and GPS_Y as
                // longitude, with degrees converted to radians.
                val cosValue = Math.sin(gpsx * Math.PI/180)*Math.sin(px * Math.PI/180)+
                        Math.cos(gpsx * Math.PI/180)*Math.cos(px * Math.PI/180)*
                        Math.cos((gpsy - py) * Math.PI/180)
                // Clamping stops rounding error from pushing acos outside its domain. The result
                // is metres on a sphere of radius 6371000, rounded.
                val distance = Math.round(Math.acos(cosValue.coerceIn(-1.0, 1.0)) * r)

                // A value of -1 means no distance yet. The strict comparison keeps the first
                // vertex found on ties, and HashMap iteration order decides which vertex that is.
                if(min==-1L) {
                    min=distance
                    selectBrand = key
                }
                else if(min>distance) {
                    min = distance
                    selectBrand = key
                }
            }
        }

    }
    /**
     * Computes the polygon centroid with the shoelace formula: A = sum(m)/2 and centre =
     * sum((xi+xj)*m)/(6A). For the square (0,0),(2,0),(2,2),(0,2), m is 0,4,4,0, so A is 4 and the
     * centre is (1,1). A zero-area polygon divides by zero and gives NaN or infinite coordinates.
     */
    fun getCenter(brand:String=selectBrand):ContentValues{
        // Throws if the brand has no entry, for example when selectBrand is still empty.
        val coordinates = areaObj[brand]!!
        var ux = 0.0
        var uy = 0.0
        var a =0.0

        val rst = ContentValues()
        for(i in 0 until coordinates.size) {
            var j = (i+1)%coordinates.size

            var p1 = coordinates[i]
            var p2 = coordinates[j]

            var m = p1.getAsDouble("GPS_X")*p2.getAsDouble("GPS_Y")-p2.getAsDouble("GPS_X")*p1.getAsDouble("GPS_Y") //shoelace cross product term
            a += m
            ux += (p1.getAsDouble("GPS_X")+p2.getAsDouble("GPS_X"))*m
            uy += (p1.getAsDouble("GPS_Y")+p2.getAsDouble("GPS_Y"))*m
        }
        a /= 2
        ux /= (6.0 * a)
        uy /= (6.0 * a)
        rst.put("CENTER_X",ux)
        rst.put("CENTER_Y",uy)
        return rst

    }

}
