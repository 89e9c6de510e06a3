/*
 * Supplies the Korean text for the app by overriding each string property of Lang, while Lang_ko
 * itself holds no state. Every member is a getter that returns one fixed literal, so each read
 * yields the same text and nothing is cached or computed. The only member that is not display text
 * is lang, which returns a short language code. A key missing here falls back to whatever Lang
 * itself defines for it. Some keys, such as order and to_order, carry identical text but remain
 * separate overrides, so editing one leaves the other unchanged.
 */
package com.misano.beyondgogo.util.lang

//한국어
class Lang_ko :Lang() {
    /**
     * Returns the code "KOR" rather than a Korean word, so it must stay in that code form when the
     * wording of the other strings is edited.
     */
    override val lang: String get() = "KOR"
    override val input_msg_text :String get() = "메세지 입력"
    override val confirm : String get() =  "확인"
    override val cancel : String get() =  "취소"
    override val finish_when_back : String get() = "뒤로 가기 버튼을 한 번 더 누르면 종료됩니다."
    override val check_network : String get() = "네트워크 상태를 확인해 주세요."
    override val sign_up_completed : String get() =  "회원가입 완료"
    override val log_in_succeed : String get() =  "로그인 성공"
    override val permission_header_title  : String get() =  "접근권한 안내"
    /**
     * The embedded \n splits the notice into two lines wherever the text is rendered as-is, with
     * the service name on the first line.
     */
    override val permission_msg1  : String get() =  "GoGo 서비스에서는\n아래 접근권한을 사용합니다."
    /**
     * The permission entries come in pairs: each _1 key is a heading marked as required or
     * optional, and the matching _2 key is its explanation.
     */
    override val permission_msg2_1  : String get() =  "(필수)위치정보"
    /**
     * The two leading spaces indent this explanation under its heading; trimming them would make
     * it align flush with the heading line.
     */
    override val permission_msg2_2  : String get() =  "  현재 위치정보를 확인하여 매장 검색"
    override val permission_msg3_1  : String get() =  "(선택)전화"
    override val permission_msg3_2  : String get() =  "  전화주문 시 자동 전화연결"
    override val login_facebook  : String get() =  "페이스북으로 로그인"
    override val login_line  : String get() =  "LINE 계정으로 로그인"
    override val login_google  : String get() =  "Google 계정으로 로그인"
    override val login_nologin  : String get() =  "로그인 없이 시작"
    override val login_social1  : String get() =  "처음 이용하시나요?"
    override val sign_up  : String get() =  "회원가입"
    override val fail_to_nologin  : String get() =  "로그인 없이 시작에 실패하였습니다."
    override val fail_to_login : String get() = "로그인에 실패하였습니다."
    override val fail_to_signup  : String get() =  "회원가입에 실패하였습니다."
    override val sign_up_facebook  : String get() =  "페이스북으로 회원가입"
    override val sign_up_line  : String get() =  "LINE 계정으로 회원가입"
    override val sign_up_google  : String get() =  "Google 계정으로 회원가입"
    override val sign_up_nosignup  : String get() =  "회원가입 없이 시작"
    override val fail_to_get_account  : String get() =  "계정정보를 가져오는데 실패하였습니다."
    override val already_member_msg  : String get() =  "이 계정은 이미 가입된 회원입니다."
    override val already_member_title  : String get() =  "가입 실패"
    override val no_member_info_msg  : String get() =  "가입되지 않은 계정입니다."
    override val no_member_info_title  : String get() =  "로그인 실패"
    override val to_detail : String get() =  "상세정보"
    override val to_contact  : String get() =  "문의하기"
    override val my_location  : String get() =  "내 위치"
    override val fail_to_contact  : String get() =  "문의방 접속에 실패하였습니다."
    /**
     * Differs from km_text_pre2 only by the trailing space, so a distance placed right after it
     * reads with a gap, as in "가까운 곳까지 1.5km", while pre2 gives no gap.
     */
    override val km_text_pre  : String get() =  "가까운 곳까지 "
    override val km_text_pre2  : String get() =  "가까운 곳까지"
    override val km_text_sub  : String get() =  "km"
    /**
     * Unlike km_text_sub, this unit string already contains the "within" wording, so a value of 3
     * followed by it reads "3km 이내".
     */
    override val km_text_sub2   : String get() =  "km 이내"
    override val show_all   : String get() =  "모두 표시"
    override val map_guide_arrow1  : String get() =  "메뉴"
    /**
     * Three hyphen-prefixed items separated by \n, so it renders as a small vertical list under
     * the menu arrow label.
     */
    override val map_guide_arrow1_1   : String get() =  "-점포 목록\n-주문내역\n-설정"
    override val map_guide_arrow2   : String get() =  "내 위치로 이동"
    override val cant_contact_into_the_store : String get() = "점포에 문의를 할 수 없습니다"
    override val member   : String get() =  "회원"
    override val non_member   : String get() =  "비회원"
    override val store_list   : String get() =  "점포 목록"
    override val category   : String get() =  "카테고리"
    override val korean_restaurant  : String get() =  "한국 식당"
    override val karaoke   : String get() =  "가라오케"
    override val fastfood   : String get() =  "패스트푸드"
    override val introduction_to_the_store   : String get() =  "가게소개"
    override val business_information   : String get() =  "영업정보"
    override val operating_time   : String get() =  "영업시간"
    override val phone_number   : String get() =  "전화번호"
    override val business_license_information   : String get() =  "사업자정보"
    override val ceo_name   : String get() =  "대표자명"
    override val store_name   : String get() =  "상호명"
    override val store_address   : String get() =  "주소"
    override val store_distance   : String get() =  "거리"
    /**
     * Same text as dlv_pay; the two keys are independent, so a wording change must be made in both
     * if they are to stay identical.
     */
    override val delivery_charge   : String get() =  "배달료"
    override val tab_menu   : String get() =  "메뉴"
    override val tab_info   : String get() =  "정보"
    override val to_order   : String get() =  "주문하기"
    override val unable_to_order   : String get() =  "주문불가"
    override val select_menu   : String get() =  "메뉴를 선택해 주세요."
    override val menu_added   : String get() =  "메뉴가 추가되었습니다."
    override val soldout   : String get() =  "품절"
    override val menu_soldout   : String get() =  "메뉴가 품절되었습니다."
    override val delete_all_title   : String get() =  "모두 삭제"
    override val delete_all_msg   : String get() =  "선택한 메뉴를 모두 삭제하시겠습니까?"
    override val to_menu   : String get() =  "메뉴"
    override val no_selected_menu  : String get() =  "선택된 메뉴가 없습니다."
    override val order_complete_msg   : String get() =  "주문이 완료되었습니다."
    override val order_complete_title   : String get() =  "주문 완료"
    override val required_addr1_msg   : String get() =  "주소를 입력해 주세요."
    override val required_title   : String get() =  "필수 입력"
    override val required_addr2_msg   : String get() =  "상세주소를 입력해 주세요."
    override val fail_to_order   : String get() =  "주문에 실패하였습니다."
    override val delivery_address   : String get() =  "배달 주소"
    override val input_addr1   : String get() =  "주소를 입력하세요"
    override val input_addr2   : String get() =  "상세주소를 입력하세요"
    override val more_information   : String get() =  "추가 정보"
    override val input_pid   : String get() =  "휴대폰번호를 입력하세요"
    override val input_memo   : String get() =  "주문 요청사항을 입력하세요 (50자 이내)"
    override val order_list   : String get() =  "주문 목록"
    /**
     * Same text as total, kept as a separate key.
     */
    override val sum   : String get() =  "합계"
    override val order   : String get() =  "주문하기"
    override val order_as_non_member   : String get() =  "비회원으로 주문하기"
    override val unable_to_check_store   : String get() =  "점포정보를 확인할 수 없습니다."
    override val unable_to_check_member  : String get() =  "고객정보를 확인할 수 없습니다."
    override val store_is_out_of_use   : String get() =  "점포가 사용 중지되었습니다."
    override val store_is_out_of_business   : String get() =  "점포가 영업상태가 아닙니다."
    override val unable_to_check_store_product   : String get() =  "점포의 상품정보를 확인할 수 없습니다."
    override val menu_information_change   : String get() =  "메뉴정보 변경"
    override val menu_information_below_changed   : String get() =  "아래의 메뉴정보가 변경되었습니다."
    override val menu_information_changed_and_cannot_ordered   : String get() =  "메뉴정보가 변경되어 주문할 수 없습니다."
    override val stop_using   : String get() =  "사용중지"
    override val price_change   : String get() =  "가격변경"
    /**
     * Has spaces on both sides so it can sit between an item name and a count; with other_after
     * the pieces read, for example, "메뉴 외 2건".
     */
    override val other_before   : String get() =  " 외 "
    override val other_after    : String get() =  "건"
    override val order_has_been_received   : String get() =  "주문이 접수되었습니다"
    override val your_application_has_been_canceled   : String get() =  "접수가 취소되었습니다"
    /**
     * The seven state keys carry the order lifecycle labels from receiving through delivery to
     * cancellation; the numbers exist only in the key names, so reordering the texts changes which
     * label each key shows.
     */
    override val state1   : String get() =  "접수중"
    override val state2   : String get() =  "접수완료"
    override val state3   : String get() =  "배달중"
    override val state4   : String get() =  "복귀"
    override val state5   : String get() =  "완료"
    override val state6   : String get() =  "취소중"
    override val state7   : String get() =  "취소완료"
    override val order_history   : String get() =  "주문내역"
    override val no_data_order_list_msg   : String get() =  "최근 주문내역이 없습니다"
    override val order_detail_title_text   : String get() =  "주문확인"
    override val order_number   : String get() =  "주문번호"
    override val name   : String get() =  "명칭"
    override val qty   : String get() =  "수량"
    override val amt   : String get() =  "금액"
    override val times   : String get() =  "시간대"
    override val cnts   : String get() =  "건수"
    override val hour   : String get() =  "시"
    override val order_user   : String get() =  "주문자"
    override val recent_orders   : String get() =  "최근주문"
    override val address   : String get() =  "주소"
    override val order_info   : String get() =  "주문정보"
    override val order_receipt   : String get() =  "주문서"
    override val order_total   : String get() =  "주문합계"
    override val dlv_pay   : String get() =  "배달료"
    override val dlv_info   : String get() =  "배달정보"
    override val dlv_state   : String get() =  "배달상태"
    override val dlv_driver   : String get() =  "배달기사"
    override val order_act   : String get() =  "주문접수"
    override val search_user_id   : String get() =  "사용자 아이디 검색"
    override val setting   : String get() =  "설정"
    override val requested_term   : String get() =  "주문 요청사항"
    override val receiption_time   : String get() =  "접수시간"
    override val telnumber   : String get() =  "연락처"
    override val total   : String get() =  "합계"
    override val order_store   : String get() =  "점포"
    /**
     * The \n puts the retry question on its own second line beneath the failure statement.
     */
    override val com_failed_to_connect_to_server   : String get() =  "서버 접속에 실패하였습니다.\n다시 시도하시겠습니까?"
    /**
     * The \n puts the update request on a second line.
     */
    override val com_app_update_msg   : String get() =  "앱이 업데이트 되었습니다.\n최신버전으로 업데이트해 주세요."

    /**
     * Text for dismissing a notice for the rest of the day.
     */
    override val day_cancel     : String get() =  "오늘은 그만 보기"
    override val detail_search  : String get() = "자세히 보기"

    override val push_alam  : String get() = "푸시 알림"
    override val logout_msg  : String get() = "로그아웃 하시겠습니까?"
    override val memberid : String get() = "회원번호"
    override val language : String get() = "언어"
    override val app_version : String get() = "앱 버전"
    override val logout : String get() = "로그아웃"
    override val data_not_found : String get() = "데이터를 가져오는데 실패하였습니다"
    override val this_is_not_a_serviceable_area : String get() = "서비스 가능 지역이 아닙니다."
    override val cancellation : String get() = "접수취소"
    override val are_you_sure_you_want_cancel : String get() = "접수를 취소하시겠습니까?"
    override val order_cancel_msg : String get() = "주문이 취소되었습니다."
    override val order_cancel_title : String get() = "취소 완료"
    override val order_cancel_title2 : String get() = "취소 실패"
    override val order_has_benn_received : String get() = "주문이 접수되어 취소할 수 없습니다."
    override val line_id_copied : String get() = "LINE ID가 복사되었습니다."
    override val min_order_amt : String get() = "최소주문금액"
    /**
     * In a Kotlin string a $ followed by a space is not a template, so this yields a literal
     * dollar sign and a space; with an amount of 10 and min_order_start2 appended, the sentence
     * reads "최소 주문금액은 $ 10입니다.".
     */
    override val min_order_start1 : String get() = "최소 주문금액은 $ "
    /**
     * Closing half of the minimum-order sentence; it has no leading space, so it attaches directly
     * to the amount.
     */
    override val min_order_start2 : String get() = "입니다."
    /**
     * The four cancel keys name who or what cancelled an order: the customer, the store, the
     * administrator, or a timeout.
     */
    override val cust_cancel: String get() = "고객취소"
    override val store_cancel: String get() = "점포취소"
    override val admin_cancel: String get() = "관리자취소"
    override val time_cancel: String get() = "시간초과취소"
    /**
     * Only message text; the statement that the app will close depends on the calling code
     * actually doing so.
     */
    override val get_gps_fail_msg : String get() = "위치정보를 확인할 수 없습니다. 앱을 종료합니다."
    /**
     * Payment-timing labels: prepaid here, postpaid in a_late_payment.
     */
    override val payment_in_advance : String get() = "선불"
    override val a_late_payment : String get() = "후불"
    /**
     * The \n places the advice to contact the store on a second line.
     */
    override val unable_to_cancel_message : String get() = "선불결제는 취소처리 할 수 없습니다.\n점포에 문의해주세요."
    override val unable_paypal_order : String get() = "결제정보가 확인되지 않아 주문이 불가능합니다."
    override val error_paypal_payment : String get() = "PayPal 결제 도중 오류가 발생했습니다.\""

}
