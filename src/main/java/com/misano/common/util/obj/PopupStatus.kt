/*
 * Keeps four global flags that record whether a popup of level 1 to 4 is open. A caller claims a
 * level with open before showing a popup and releases it with close or closeAll. getOpenLevel and
 * getNextLevel read the highest flag that is set. The flags are independent, so several levels can
 * be open at once.
 */
package com.misano.common.util.obj

object PopupStatus {
    var openPopup1 = false
    var openPopup2 = false
    var openPopup3 = false
    var openPopup4 = false
    /*레벨1,2,3,4의 수준의 팝업창 중 하나만 열 수 있도록 하게해주고 레벨1,2,3,4 팝업창의 변수 켰을 때와 끌 때의 모든 과정을 이 클래스 내부에서 처리해준다.*/
    fun open(level: Int): Boolean {
        // Any level other than 1, 2 or 3, such as 0 or 7, uses the level-4 flag. true means the
        // flag was just set, and false means it was already set.
        when(level){
            1 -> {
                if(!openPopup1){
                    openPopup1 = true
                    return true
                }else{
                    return false
                }
            } 2 -> {
                if(!openPopup2){
                    openPopup2 = true
                    return true
                }else{
                    return false
                }
            } 3 -> {
                if(!openPopup3){
                    openPopup3 = true
                    return true
                }else{
                    return false
                }
            } else -> {
                if(!openPopup4){
                    openPopup4 = true
                    return true
                }else{
                    return false
                }
            }

        }
    }
    /*각 레벨별 팝업창의 실행여부를 판단하여 켜져있는 팝업중 가장 높은 레벨의 팝업을 반환*/
    fun getOpenLevel(): Int{
        // With levels 1 and 3 open, this returns 3. It also returns 1 when nothing is open.
        return if(openPopup4){
            4
        }else{
            if(openPopup3){
                3
            }else{
                if(openPopup2){
                    2
                }else{
                    if(openPopup1){
                        1
                    }else{
                        1
                    }
                }
            }
        }
    }
    /*각 레벨별 팝업창의 실행여부를 판단하여 켜져있는 팝업 중에 가장 높의 레벨의 다음 레벨 팝업을 반환*/
    fun getNextLevel(): Int{
        // Returns one above the highest open level: 4 when levels 1 and 3 are open, 5 when level 4
        // is open, and 1 when none are open.
        return if(openPopup4){
            5
        }else{
            if(openPopup3){
                4
            }else{
                if(openPopup2){
                    3
                }else{
                    if(openPopup1){
                        2
                    }else{
                        1
                    }
                }
            }
        }
    }

    fun close(level: Int){
        // As in open, any unknown level clears the level-4 flag.
        when(level){
            1 -> {
                openPopup1 = false
            } 2 -> {
                openPopup2 = false
            } 3 -> {
                openPopup3 = false
            } else -> {
                openPopup4 = false
            }

        }
    }

    fun closeAll(){
        openPopup1 = false
        openPopup2 = false
        openPopup3 = false
        openPopup4 = false
    }

}
