/*
 * Supplies the Thai text for the user-facing strings declared by Lang by subclassing it and
 * overriding each property with a fixed Thai literal. Because every member is an override, any
 * code typed against Lang reads Thai text when handed an instance of this class, with no change on
 * the caller's side. Each value is an immutable val fixed at construction, so an instance carries
 * no other state and its properties can be read in any order.
 */
package com.misano.beyondgogo.util.lang

/**
 * Calls Lang() with no arguments, so Lang must be open or abstract and offer a no-argument
 * constructor; if Lang gains an abstract property, this class stops compiling until a matching
 * override is added here.
 */
class Lang_th : Lang() {
    /**
     * The only override with an explicit String type; the rest infer String from their literals,
     * and each inferred type has to fit the type Lang declares for that key.
     */
    override val lang: String = "THA"
    override val input_msg_text = "ใส่ข้อมูล"
    override val confirm = "โอเค"
    override val cancel = "ยกเลิก"
    override val finish_when_back = "กดปุ่มย้อนกลับอีกครั้งเพื่อออกจากระบบ"
    override val check_network = "โปรดตรวจสอบสถานะเครือข่าย"
    override val sign_up_completed = "ลงทะเบียนสมบูรณ์"
    override val log_in_succeed = "เข้าสู่ระบบสำเร็จ"
    override val permission_header_title = "สิทธิ์ในการเข้าระบบ"
    /**
     * The embedded \n splits the text into two lines wherever it is shown in a view that honours
     * newlines; the same escape appears in several later messages.
     */
    override val permission_msg1 = "การใช้บริการ GoGo Service\nตามสิทธิ์ในการเข้าใช้"
    override val permission_msg2_1 = "(จำเป็น) ข้อมูลสถานที่"
    override val permission_msg2_2 = "ค้นหาร้านค้าโดยตรวจสอบสถานที่ตั้งปัจจุบัน"
    override val permission_msg3_1 = "(ไม่บังคับ) เบอร์โทรศัพท์"
    override val permission_msg3_2 = "เชื่อมต่อระบบโทรศัพท์อัตโนมัติเมื่อโทรสั่งสินค้า"
    override val login_facebook = "เข้าสู่ระบบด้วย Facebook"
    override val login_line = "เข้าสู่ระบบด้วย LINE"
    override val login_google = "เข้าสู่ระบบด้วย Google"
    override val login_nologin = "เริ่มต้นการใช้งานโดยไม่เข้าสู่ระบบ"
    override val login_social1 = "คุณใช้งานเป็นครั้งแรกหรือไม่?"
    override val sign_up = "ลงทะเบียน"
    override val fail_to_nologin = "เริ่มต้นการใช้งานโดยไม่เข้าสูระบบไม่สำเร็จ"
    override val fail_to_login = "เข้าสู่ระบบไม่สำเร็จ"
    override val fail_to_signup = "ลงทะเบียนไม่สำเร็จ"
    override val sign_up_facebook = "ลงทะเบียนด้วย Facebook"
    override val sign_up_line = "ลงทะเบียนด้วย Line"
    override val sign_up_google = "ลงทะเบียนด้วย Google"
    override val sign_up_nosignup = "เริ่มต้นโดยไม่ลงทะเบียน"
    override val fail_to_get_account = "เข้าถึงข้อมูลบัญชีไม่สำเร็จ"
    override val already_member_msg = "บัญชีนี้เป็นสมาชิกแล้ว"
    override val already_member_title = "ลงทะเบียนไม่สำเร็จ"
    override val no_member_info_msg = "บัญชีนี้ยังไม่ได้ลงทะเบียน"
    override val no_member_info_title = "เข้าสู่ระบบไม่สำเร็จ"
    override val to_detail = "รายละเอียด"
    override val to_contact = "ผู้ติดต่อ"
    override val my_location = "สถานที่ตั้งของฉัน"
    override val fail_to_contact = "ไม่สามารถเข้าถึงห้องผู้ติดต่อได้"
    /**
     * These four keys are separate prefix and suffix pieces rather than one template, so each
     * translation fills them independently; pre2 and sub2 form a second such pair.
     */
    override val km_text_pre = ""
    override val km_text_pre2 = "ภายใน"
    override val km_text_sub = "กิโลเมตร"
    override val km_text_sub2 = "ภายในกิโลเมตร"
    /**
     * The same Thai word is also the value of tab_menu and to_menu; they remain separate
     * properties, so editing one leaves the others as they are.
     */
    override val map_guide_arrow1 = "เมนู"
    /**
     * Three dash-led items separated by \n, so the text shows as a three-line list wherever
     * newlines are rendered.
     */
    override val map_guide_arrow1_1 = "-รายชื่อร้านค้า\n-ประวัติการสั่งซื้อ\n-ตั้งค่า"
    override val map_guide_arrow2 = "ไปที่สถานที่ตั้งของฉัน"
    override val show_all = "แสดงทั้งหมด"
    override val cant_contact_into_the_store = "ไม่สามารถติดต่อร้านค้าได้"
    override val member = "สมาชิก"
    override val non_member = "ไม่ใช่สมาชิก"
    override val store_list = "รายชื่อร้านค้า"
    override val category = "หมวดหมู่"
    override val korean_restaurant = "ร้านอาหารเกาหลี"
    override val karaoke = "คาราโอเกะ"
    override val fastfood = "อาหารจานด่วน"
    override val introduction_to_the_store = "แนะนำร้านค้า"
    override val business_information = "ข้อมูลธุรกิจ"
    override val operating_time = "เวลาทำการ"
    override val phone_number = "เบอร์โทรศัพท์"
    override val business_license_information = "รายละเอียดใบอนุญาติประกอบการ"
    override val ceo_name = "เจ้าของร้าน"
    override val store_name = "ชื่อร้านค้า"
    override val store_address = "ที่อยู่"
    override val store_distance = "ระยะทาง"
    override val delivery_charge = "ค่าธรรมเนียมการจัดส่ง"
    /**
     * Shares its text with map_guide_arrow1 and to_menu, yet callers reading tab_menu see only
     * this property.
     */
    override val tab_menu = "เมนู"
    override val tab_info = "ข้อมูล"
    override val to_order = "คำสั่งซื้อ"
    override val unable_to_order = "ไม่สามารถสั่งซื้อได้"
    override val select_menu = "โปรดเลือกเมนู"
    override val menu_added = "เพิ่มเมนูเรียบร้อยแล้ว"
    override val soldout = "ขายหมดแล้ว"
    override val menu_soldout = "เมนูนี้หมดแล้ว"
    override val delete_all_title = "ลบทั้งหมด"
    override val delete_all_msg = "คุณต้องการลงรายการเมนูที่เลือกไว้ทั้งหมดใช่หรือไม่"
    override val to_menu = "เมนู"
    override val no_selected_menu = "ไม่มีเมนูที่ถูกเลือก"
    override val order_complete_msg = "คำสั่งซื้อของคุณเสร็จแล้ว"
    override val order_complete_title = "คำสั่งซื้อเสร็จสมบูรณ์"
    override val required_addr1_msg = "โปรดใส่ที่อยู่ของคุณ"
    override val required_title = "จำเป็น"
    override val required_addr2_msg = "โปรดใส่ข้อมูลทีอยู่"
    override val fail_to_order = "คำสั่งซื้อของคุณไม่สำเร็จ"
    override val delivery_address = "ที่อยู่ในการจัดส่ง"
    override val input_addr1 = "โปรดใส่ที่อยู่ของคุณ"
    override val input_addr2 = "โปรดใส่รายละเอียดที่อยู่"
    override val more_information = "ข้อมูลเพิ่มเติม"
    override val input_pid = "โปรดใส่เบอร์โทรศัพท์ของคุณ"
    override val input_memo = "โปรดใส่คำสั่งซื้อของคุณ (ไม่เกิน 50 ตัวอักษร)"
    override val order_list = "รายละเอียดคำสั่งซื้อ"
    override val sum = "รวม"
    override val order = "คำสั่งซื้อ"
    override val order_as_non_member = "คำสั่งซื้อของผู้ที่ไม่ได้เป็นสมาชิก"
    override val unable_to_check_store = "ไม่สามารถตรวจสอบข้อมูลร้านค้าได้"
    override val unable_to_check_member = "ไม่สามารถตรวจสอบข้อมูลสมาชิกได้"
    override val store_is_out_of_use = "ร้านนี้ยกเลิกการให้บริการแล้ว"
    override val store_is_out_of_business = "ร้านนี้ปิดกิจการ"
    override val unable_to_check_store_product = "ไม่สามารถตรวจสอบรายละเอียดของสินค้าในร้านค้าได้"
    override val menu_information_change = "เปลี่ยนแปลงข้อมูลเมนู"
    override val menu_information_below_changed = "รายละเอียดเมนูด้านล่างได้มีมีการเปลี่ยนแปลงแล้ว"
    override val menu_information_changed_and_cannot_ordered = "รายละเอียดเมนูด้านล่างได้มีมีการเปลี่ยนแปลงแล้ว ไม่สามารถสั่งซื้อได้"
    override val stop_using = "หยุดใช้"
    override val price_change = "เปลี่ยนราคา"
    override val other_before = "และ"
    override val other_after = "ที่มากกว่านั้นคือ"
    override val order_has_been_received = "ได้รับคำสั่งซื้อของคุณแล้ว"
    override val your_application_has_been_canceled = "การสมัครของคุณถูกยกเลิก"
    /**
     * Seven numbered status labels, read back in Thai as accept, accepted, delivering, returned,
     * completed, cancelling and cancelled; this class holds no mapping from any status number to
     * these properties.
     */
    override val state1 = "ยอมรับ"
    override val state2 = "ยอมรับแล้ว"
    override val state3 = "กำลังจัดส่ง"
    override val state4 = "สินค้าถูกส่งคืน"
    override val state5 = "เสร็จสมบูรณ์"
    override val state6 = "กำลังยกเลิก"
    override val state7 = "ยกเลิก"
    override val order_history = "ประวัติการสั่งซื้อ"
    override val no_data_order_list_msg = "ไม่มีประวัติการสั่งซื้อ"
    override val order_detail_title_text = "ยืนยันคำสั่งซื้อ"
    override val order_number = "หมายเลขคำสั่งซื้อ"
    override val name = "ชื่อ"
    /**
     * qty and cnts hold identical Thai text, so both captions read the same although they are
     * distinct keys.
     */
    override val qty = "จำนวน"
    override val amt = "ราคา"
    override val times = "เวลา"
    override val cnts = "จำนวน"
    override val hour = "ชั่วโมง"
    override val order_user = "ผู้สั่งซื้อ"
    override val recent_orders = "ประวัติการสั่งซื้อ"
    override val address = "ที่อยู่"
    override val order_info = "รายละเอียดคำสั่งซื้อ"
    override val order_receipt = "คำสั่งซื้อ"
    override val order_total = "รวมค่ำสั่งซื้อ"
    override val dlv_pay = "ค่าธรรมเนียมการจัดส่ง"
    override val dlv_info = "ข้อมูลการจัดส่ง"
    override val dlv_state = "สถานะ"
    override val dlv_driver = "ผู้จัดส่ง"
    override val order_act = "รับคำสั่งซื้อ"
    override val search_user_id = "ค้นหาหมายเลขประจำตัว"
    override val setting = "การตั้งค่า"
    override val requested_term = "คำขอสั่งซื้อ"
    override val receiption_time = "เวลา"
    override val telnumber = "เบอร์โทรศัพท์"
    override val total = "รวม"
    override val order_store = "ร้านค้า"
    /**
     * A space sits before the \n, so the first rendered line ends with a trailing space.
     */
    override val com_failed_to_connect_to_server = "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้ \nคุณต้องการเชื่อต่ออีกครั้งหรือไม่"
    override val com_app_update_msg = "แอพพลิเคชั่นของคุณได้รับการอัพเดทเรียบร้อยแล้ว\nโปรดอัพเดทเวอร์ชั่นล่าสุด"
    override val day_cancel = "หยุดดูวันนี้"
    override val detail_search = "เรียนรู้เพิ่มเติม"
    override val push_alam = "การแจ้งเตือน"
    override val logout_msg = "คุณต้องการออกจากระบบใช่หรือไม่"
    override val memberid = "หมายเลขสมาชิก"
    override val language = "ภาษา"
    override val app_version = "เวอร์ชั่นของแอพพลิเคชั่น"
    override val logout = "ออกจากระบบ"
    override val data_not_found = "ค้นหาข้อมูลไม่สำเร็จ"
    override val this_is_not_a_serviceable_area = "พื่นที่นี้ไม่อยู่ในพื้นที่ที่ให้บริการ"
    override val cancellation = "ถูกยกเลิก"
    override val are_you_sure_you_want_cancel = "คุณต้องการยกเลิกแอพพลิเคชั่นใช่หรือไม่"
    override val order_cancel_msg = "คำสั่งซื้อของคุณถูกยกเลิก"
    override val order_cancel_title = "ยกเลิกคำสั่งซื้อ"
    override val order_cancel_title2 = "การยกเลิกไม่สำเร็จ"
    override val order_has_benn_received = "ได้รับคำสั่งซื้อแล้ว ไม่สามารถยกเลิกได้"
    /**
     * LINE ID stays in Latin letters inside the Thai sentence, just as the service names do in the
     * login and sign-up texts.
     */
    override val line_id_copied = "LINE ID ได้ถูกคัดลอกแล้ว"
    override val min_order_amt = "จำนวนสั่งซื้อขั้นต่ำ"
    /**
     * A $ with no identifier or brace after it is a literal character in a Kotlin string, so this
     * value ends with a dollar sign and no template is expanded; min_order_start2 is a separate
     * piece.
     */
    override val min_order_start1 = "จำนวนสั่งซื้อขั้นต่ำคือ $"
    override val min_order_start2 = "คือ.."
    /**
     * Four separate cancel-reason labels, one each for customer, store, administrator and timeout
     * cancellation, each read by its own key.
     */
    override val cust_cancel = "ลูกค้ายกเลิก"
    override val store_cancel = "ร้านค้ายกเลิก"
    override val admin_cancel = "ผู้ดูแลระบบยกเลิก"
    override val time_cancel = "ยกเลิกเพราะหมดเวลา"
    /**
     * Two lines joined by \n: the first says location data could not be checked, the second that
     * the app is exiting.
     */
    override val get_gps_fail_msg = "ข้อมูลสถานที่ไม่สามารถตรวจสอบได้\nดำเนินการออกจากระบบ"
    override val payment_in_advance = "ชำระเงินล่วงหน้า"
    override val a_late_payment = "ชำระเงินภายหลัง"
    /**
     * As in the server-connection message, a space before the \n leaves a trailing space on the
     * first rendered line.
     */
    override val unable_to_cancel_message = "การชำระเงินล่วงหน้าไม่สามารถยกเลิกได้ \nโปรดติดต่อร้านค้า"
    override val unable_paypal_order = "ไม่สามารถสั่งซื้อได้เพราะยังไม่ยืนยันข้อมูลการชำระเงิน"
    /**
     * The final override. Like every other value it is a plain literal with no templates or format
     * placeholders, so callers get it unchanged.
     */
    override val error_paypal_payment = "พบข้อผิดพลาดระหว่างการชำระเงิน Paypal"

}
