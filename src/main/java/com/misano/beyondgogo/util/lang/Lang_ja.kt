/*
 * Lang_ja supplies the Japanese text set by overriding Lang's string properties, each with a fixed
 * literal set when the object is built. The class has no methods and no other state, so code
 * reading these properties through a Lang reference gets this text without knowing which subclass
 * it holds. Some strings carry formatting characters, such as real line breaks, a no-break space
 * and an escaped dollar sign, and a block near the end holds English rather than Japanese text.
 */
package com.misano.beyondgogo.util.lang

/**
 * Every member is an override, so this class compiles only while Lang declares a matching open or
 * abstract property for each name; renaming one in Lang means renaming it here too.
 */
class Lang_ja : Lang() {
    /**
     * The type is inferred as String from the literal, which matches what the override requires;
     * "JPN" is a code identifying this set, not text shown as a phrase.
     */
    override val lang = "JPN"
    override val input_msg_text: String = "メッセージ入力"
    override val confirm: String = "確認"
    override val cancel: String = "取消"
    override val finish_when_back: String = "戻るボタンもう一度押すと終了します。"
    override val check_network: String = "ネットワーク状況を確認してください。"
    override val sign_up_completed: String = "会員登録完了"
    override val log_in_succeed: String = "ログイン成功"
    override val permission_header_title: String = "アクセス権限案内"
    /**
     * The doubled backslash puts a literal backslash followed by "n" in the string, not a line
     * break. com_failed_to_connect_to_server and others use a single backslash, which does
     * produce a newline. Whatever renders this text decides whether the two characters are turned
     * into a break.
     */
    override val permission_msg1: String = "GoGo サービスでは\\n以下のアクセス権限を使用します。"
    override val permission_msg2_1: String = "(必須)位置情報"
    override val permission_msg2_2: String = "現在位置情報で店舗検索"
    override val permission_msg3_1: String = "(選択)電話"
    override val permission_msg3_2: String = "電話注文時に自動接続"
    override val login_facebook: String = "Facebookでログイン"
    override val login_line: String = "LINEログイン"
    override val login_google: String = "Googleログイン"
    override val login_nologin: String = "ログインなしの開始"
    override val login_social1: String = "初めてのご利用ですか？"
    override val sign_up: String = "会員登録"
    override val fail_to_nologin: String = "ログインなしの開始には失敗しました。"
    override val fail_to_login: String = "ログインに失敗しました。"
    override val fail_to_signup: String = "会員登録に失敗しました。"
    override val sign_up_facebook: String = "Facebookで会員登録"
    override val sign_up_line: String = "LINEで会員登録"
    override val sign_up_google: String = "Googleで会員登録"
    override val sign_up_nosignup: String = "会員登録しないで開始"
    override val fail_to_get_account: String = "アカウント情報の読み込みに失敗しました。"
    override val already_member_msg: String = "すでに登録されています。"
    override val already_member_title: String = "登録失敗"
    override val no_member_info_msg: String = "未登録のアカウントです。"
    override val no_member_info_title: String = "ログイン失敗"
    override val to_detail: String = "詳細情報"
    override val to_contact: String = "お問い合わせ"
    override val my_location: String = "自分の場所"
    override val fail_to_contact: String = "チャット接続に失敗しました。"
    override val cant_contact_into_the_store: String = "店舗にお問い合わせできません"
    override val member: String = "会員"
    override val non_member: String = "非会員"
    override val store_list: String = "店舗リスト"
    override val category: String = "カテゴリー"
    override val korean_restaurant: String = "韓国食堂"
    override val karaoke: String = "カラオケ"
    override val fastfood: String = "ファーストフード"
    override val introduction_to_the_store: String = "店舗紹介"
    override val business_information: String = "営業情報"
    override val operating_time: String = "営業時間"
    override val phone_number: String = "電話番号"
    override val business_license_information: String = "事業者情報"
    override val ceo_name: String = "代表者名"
    override val store_name: String = "店舗号"
    override val store_address: String = "住所"
    override val store_distance: String = "距離"
    override val delivery_charge: String = "配達料"
    override val tab_menu: String = "メニュー"
    override val tab_info: String = "情報"
    override val to_order: String = "注文する"
    override val unable_to_order: String = "注文不可"
    override val select_menu: String = "メニューを選択してください。"
    override val menu_added: String = "メニューが追加されました。"
    override val delete_all_title: String = "全削除"
    override val delete_all_msg: String = "選択したメニューを全削除しますか？"
    /**
     * Same text as tab_menu, but the two are separate overrides, so editing one leaves the other
     * unchanged.
     */
    override val to_menu: String = "メニュー"
    override val no_selected_menu: String = "選択済みのメニューがありません。"
    override val order_complete_msg: String = "注文が完了しました。"
    override val order_complete_title: String = "注文完了"
    override val required_addr1_msg: String = "住所を入力してください。"
    override val required_title: String = "必須入力"
    override val required_addr2_msg: String = "詳細住所を入力してください。"
    override val fail_to_order: String = "注文に失敗しました。"
    override val delivery_address: String = "お届け先"
    override val input_addr1: String = "住所を入力してください"
    override val input_addr2: String = "詳細住所を入力してください"
    override val more_information: String = "追加情報"
    override val input_pid: String = "携帯電話番号を入力してください"
    /**
     * The 50-character limit is only stated in the hint; nothing in this string enforces it.
     */
    override val input_memo: String = "注文リクエストを入力してください（50文字以内）"
    override val order_list: String = "注文リスト"
    override val sum: String = "合計"
    /**
     * Repeats the text of to_order; each property must still be changed on its own.
     */
    override val order: String = "注文する"
    override val order_as_non_member: String = "非会員で注文する"
    override val other_before: String = "\u00a0ほか"
    override val other_after: String = "件"
    override val order_has_been_received: String = "注文を受付けました。"
    override val your_application_has_been_canceled: String = "受付をキャンセルしました。"
    /**
     * The seven state strings are separate properties named by number, so the text for a given
     * status is found by its numeric suffix, not by a lookup table here.
     */
    override val state1: String = "受付中"
    override val state2: String = "受付完了"
    override val state3: String = "配達中"
    override val state4: String = "復帰"
    override val state5: String = "完了"
    override val state6: String = "キャンセル中"
    override val state7: String = "キャンセル完了"
    override val order_history: String = "注文内訳"
    override val no_data_order_list_msg: String = "最近の注文履歴はありません"

    // Order History Detail
    override val order_detail_title_text: String = "注文確認"
    override val order_number: String = "注文番号"
    override val name: String = "名称"
    override val qty: String = "数量"
    override val amt: String = "金額"
    override val times: String = "時間帯"
    override val cnts: String = "件数"
    override val hour: String = "時"

    override val order_user: String = "注文者"
    override val recent_orders: String = "注文履歴"
    override val address: String = "住所"
    override val order_info: String = "注文情報"
    override val order_receipt: String = "注文書"
    override val order_total: String = "注文合計"
    override val dlv_pay: String = "配達料"
    override val dlv_info: String = "配達情報"
    override val dlv_driver: String = "配達員"
    override val order_act: String = "注文受付"

    override val search_user_id: String = "ユーザーIDを検索"
    override val setting: String = "設定"

    override val requested_term: String = "注文リクエスト"
    override val receiption_time: String = "受付時間"
    override val telnumber: String = "連絡先"
    override val total: String = "合計"
    override val order_store: String = "店舗"
    /**
     * The single backslash escape yields a real newline character, splitting the message into two
     * lines.
     */
    override val com_failed_to_connect_to_server: String = "サーバ接続に失敗しました。\n再試行しますか？"
    override val com_app_update_msg: String = "アプリが更新されました。\n最新バージョンに更新してください。"

    /* Map Guide */
    override val show_all: String = "全て表示"
    override val map_guide_arrow1: String = "メニュー"
    /**
     * Each \n starts a new line, giving three lines for the three listed items; the spaces around
     * the hyphens are part of the text exactly as written.
     */
    override val map_guide_arrow1_1: String = " - 店舗リスト\n-注文履歴\n-設定"
    override val map_guide_arrow2: String = "自分の場所に移動"

    override val day_cancel: String = "今日は表示しない"
    override val detail_search: String = "詳細を読む"
    override val push_alam: String = "プッシュ通知"
    override val logout_msg: String = "ログアウトしますか？"
    override val memberid: String = "会員番号"
    override val language: String = "言語"
    override val app_version: String = "アプリバージョン"
    override val logout: String = "ログアウト"

    /**
     * km_text_pre and km_text_pre2 hold identical text, while the two suffixes below differ:
     * km_text_sub is just "km", and km_text_sub2 adds "以内".
     */
    override val km_text_pre: String = "近い距離まで"
    override val km_text_pre2: String = "近い距離まで"
    override val km_text_sub: String = "km"
    override val km_text_sub2: String = "km以内"
    override val data_not_found: String = "データ読み込みに失敗しました"
    override val cancellation: String = "受付キャンセル"
    override val are_you_sure_you_want_cancel: String = "受付をキャンセルしますか？"
    override val order_cancel_msg: String = "注文をキャンセルしました。"
    override val order_cancel_title: String = "キャンセル完了"
    override val order_cancel_title2: String = "キャンセル失敗"
    /**
     * The property name is spelled differently from order_has_been_received above; the two are
     * distinct overrides with different text, so the spelling must stay as it is to match Lang.
     */
    override val order_has_benn_received: String = "受付完了のため、キャンセルはできません。"
    override val line_id_copied: String = "LINE IDをコピーしました。"
    override val min_order_amt: String = "最小注文金額"
    /**
     * The backslash escape makes the dollar sign a literal character, so Kotlin never reads it as
     * the start of a string template; the amount itself is not part of this string, and
     * min_order_start2 holds the text that follows it.
     */
    override val min_order_start1: String = "最小注文金額は\$"
    override val min_order_start2: String = "です。"
    /**
     * These four strings each name who or what cancelled an order: customer, store, administrator
     * or timeout.
     */
    override val cust_cancel: String = "お客様によるキャンセル"
    override val store_cancel: String = "店舗によるキャンセル"
    override val admin_cancel: String = "管理者によるキャンセル"
    override val time_cancel: String = "タイムアウトによるキャンセル"

    /**
     * From here through get_gps_fail_msg the values are English text, and most omit the explicit
     * String type, relying on inference from the literal to satisfy the override.
     */
    override val soldout = "SOLDOUT"
    override val menu_soldout = "Menu is out of stock."
    override val unable_to_check_store = "Unable to check store information."
    override val unable_to_check_member = "Unable to check member information."
    override val unable_to_check_store_product = "Unable to check the store's product information."
    override val store_is_out_of_use = "The store is out of use."
    override val store_is_out_of_business = "The store is out of business."
    override val menu_information_below_changed = "The menu information below has been changed."
    override val menu_information_change = "Menu information change"
    override val menu_information_changed_and_cannot_ordered = "Menu information has been changed and cannot be ordered."
    override val stop_using = "Stop using"
    override val price_change = "Price Change"
    override val dlv_state = "State"
    override val this_is_not_a_serviceable_area = "This is not a serviceable area."
    /**
     * The \n puts the exit notice on its own line.
     */
    override val get_gps_fail_msg: String = "Location information could not be determined.\nApp will exit."
    /**
     * The text changes back to Japanese here; payment_in_advance and a_late_payment name the
     * prepaid and pay-later options.
     */
    override val payment_in_advance = "前払い"
    override val a_late_payment = "後払い"
    /**
     * The real newline separates the reason that a prepaid payment cannot be cancelled from the
     * request to contact the store.
     */
    override val unable_to_cancel_message = "前払い決済は取り消し処理できません。\n店舗にお問い合わせください。"
    override val unable_paypal_order = "決済情報が確認されておらず注文ができません。"
    /**
     * PayPal is named literally in the message, unlike the other payment strings, which refer only
     * to payment in general.
     */
    override val error_paypal_payment = "PayPal決済中にエラーが発生しました。"
}
