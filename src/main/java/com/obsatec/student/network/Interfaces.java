/*
 * Builds the request addresses the student client uses to reach its backend, and reads single
 * fields out of JSON replies. Every builder is a static method that takes the shared SERVER base,
 * adds a fixed path and appends any arguments as query parameters by plain string concatenation.
 * Nothing is encoded or validated on the way. SERVER is read at each call, so reassigning it
 * redirects every address built afterwards. The two helpers at the end parse a response body with
 * org.json and fall back to 0 or null instead of throwing.
 */
package com.obsatec.student.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口宣示类
 * */
public class Interfaces {
    /**
     * Base address for every builder. It is taken from the obsatec.server system property when
     * that is set, and from the built-in default otherwise. It is public and non-final, so
     * assigning it at runtime changes every address built afterwards, while strings already built
     * keep the old base.
     */
    public static String SERVER=System.getProperty("obsatec.server", "http://203.0.113.10/obsatec_interface");
    /**
     * Resolved from the same system property and the same default as SERVER, so the two hold equal
     * text unless one of them is reassigned.
     */
    public static String PAY_URL = System.getProperty("obsatec.server", "http://203.0.113.10/obsatec_interface");

    /**
     * Example: studentId 7 gives SERVER followed by /api/student/quit?studentId=7. Because the id
     * is an int, the query value is plain decimal digits, with a leading minus sign for negatives.
     */
    public static String quit(int studentId) {
        return SERVER + "/api/student/quit?studentId" + "=" + studentId;
    }

    /**
     * messageType is inserted verbatim, so it must already be query-safe text. page and rows are
     * sent as given, with no check that they are positive. The path segment objcet is used exactly
     * as written.
     */
    public static String myMessage(int studentId, String messageType, int page, int rows) {
        return SERVER + "/api/push/message/by/objcet?studentId" + "=" + studentId + "&messageType" + "=" + messageType + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 取消投诉
     */
    public static String cancelComplaint(int complaintId, String complaintType) {
        // Produces the same address as complaintListCancel for the same arguments, with
        // complaintType appended verbatim after the id.
        return SERVER + "/api/order/complaint/student/delete?complaintId" + "=" + complaintId + "&complaintType" + "=" + complaintType;
    }

    /**
     * 撤销定制
     */
    public static String revokePersonality(int productId) {
        // The product is addressed only by productId; no student id is included in the query.
        return SERVER + "/api/student/product/delete?productId" + "=" + productId;
    }

    /**
     * 下单需求合同
     */
    public static String getMakeContract() {
        // The query is fixed: contractType 5 with page 1 and rows 1, so at most one contract
        // record is asked for. The numbers are written as string literals, which yields the same
        // text an int would.
        return SERVER + "/api/school/contract/list?contractType" + "=" + "5" + "&page" + "=" + "1" + "&rows" + "=" + "1";
    }

    /**
     * 获取配置信息
     */
    public static String getConfigUrl() {
        // Bare endpoint with no query, so the result changes only when SERVER does.
        return SERVER + "/api/system/config/info";
    }

    /**
     * 获取产品合同
     */
    public static String getProductContract(int productId) {
        // Uses the same contract list path as the other contract builders, but scoped by productId
        // with contractType 1. rows=1 limits the request to a single record.
        return SERVER + "/api/school/contract/list?page" + "=" + "1" + "&rows" + "=" + "1" + "&productId" + "=" + productId + "&contractType" + "=" + "1";
    }

    /**
     * Same single-record contract query as the others, with contractType 4 and no product or
     * student scope.
     */
    public static String getProductContractPersonality() {
        return SERVER + "/api/school/contract/list?page" + "=" + "1" + "&rows" + "=" + "1" + "&contractType" + "=" + "4";
    }

    /**
     * 获取报名合同
     */
    public static String getRegisterContract() {
        // Same single-record contract query, with contractType 2 and no product or student scope.
        return SERVER + "/api/school/contract/list?page" + "=" + "1" + "&rows" + "=" + "1" + "&contractType" + "=" + "2";
    }


    /**
     * 修改登录密码
     */
    public static String modifyLoginPWD(String loginAccount, String loginPassword) {
        // Account and new password are appended verbatim, so a value holding & or = would split
        // into extra parameters. Callers must pass query-safe text.
        return SERVER + "/api/student/update/password?loginAccount=" + loginAccount + "&loginPassword=" + loginPassword;
    }

    /**
     * 重置登录密码
     */
    public static String modifyLoginPwdIdCard(String idNumber, String loginPassword, String name) {
        // Shares the update/password path with modifyLoginPWD, but identifies the account by
        // idNumber and name instead of loginAccount.
        return SERVER + "/api/student/update/password?idNumber=" + idNumber + "&loginPassword=" + loginPassword + "&name=" + name;
    }

    /**
     * 支付接口
     */
    public static String abcPay(String attach, String out_trade_no, String payType, double payPrice, int studentId, int teacherId, String dateString) {
        // payPrice is a double, so Java's default formatting applies: 12.5 stays 12.5, 100 becomes
        // 100.0, and amounts of 10,000,000 or more switch to exponent form such as 1.0E7.
        // linkType, payBank and payWay are fixed at 2, 2 and 6 on every call.
        return SERVER + "/api/trust/pay/tranfer?attach=" + attach + "&out_trade_no=" + out_trade_no + "&payType=" + payType + "&payPrice=" + payPrice
                + "&studentId=" + studentId + "&teacherId=" + teacherId + "&dateString=" + dateString + "&linkType=" + 2 + "&payBank=" + 2 + "&payWay=" + 6;
    }

    /**
     * Uses the same path and the same fixed linkType, payBank and payWay as abcPay. It carries
     * only attach, out_trade_no and payType, with no price, student, teacher or date.
     */
    public static String abcPayOld(String attach, String out_trade_no, String payType) {
        return SERVER + "/api/trust/pay/tranfer?attach=" + attach + "&out_trade_no=" + out_trade_no + "&payType=" + payType + "&linkType=" + 2 + "&payBank=" + 2 + "&payWay=" + 6;
    }

    /**
     * 教练详情界面学员评价
     */
    public static String coachDetailsStudentComment(int teacherId, int page, int rows) {
        // Paged evaluations for one teacher. page and rows go out unchecked, so zero or negative
        // values are sent as they are.
        return SERVER + "/api/teacher/evaluation/list?teacherId" + "=" + teacherId + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 产品详情 -驾校 tags部分数据
     */
    public static String productDetailsData(int productId, int studentId) {
        // Product info for one product, with studentId sent alongside productId.
        return SERVER + "/api/product/info?productId" + "=" + productId + "&studentId" + "=" + studentId;
    }

    /**
     * Builds the same address as getAllCoachNew for the same arguments. Coordinates are doubles,
     * so very small magnitudes print in exponent form; for example, 0.0001 becomes 1.0E-4.
     */
    public static String findCoachAddressList(String teacherName, double longitude, double latitude, int page, int rows) {
        return SERVER + "/api/product/nearby/list?teacherName" + "=" + teacherName + "&longitude" + "=" + longitude + "&latitude" + "=" + latitude + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * Points at a page directly under SERVER rather than an /api path, with type fixed to 1.
     */
    public static String myHelper(){
        return SERVER + "/phone_index.html?type="+1;
    }

    /*-------------------------------------------报名------------------------------------------*/
    /**
     * 报名 -产品详情
     */
    public static String registerationProductDetailsData(int studentId) {
        // Gives the same address as the one-argument registrationProductDetailsData: product info
        // requested with only a studentId and no productId.
        return SERVER + "/api/product/info?studentId" + "=" + studentId;
    }

    /**
     * 报名 -报名产品详情
     */
    public static String registrationProductDetailsData(int studentId) {
        // Overloaded with the two-argument form below, which adds schoolId before studentId.
        return SERVER + "/api/product/info?studentId" + "=" + studentId;
    }


    /**
     * 报名 -驾校详情
     */
    public static String registrationProductDetailsData(int schoolId, int studentId) {
        // Same product info path, but scoped by schoolId in place of productId.
        return SERVER + "/api/product/info?schoolId" + "=" + schoolId + "&studentId" + "=" + studentId;
    }

    /*-------------------------------------------个人信息------------------------------------------*/
    /**
     * 个人信息修改昵称
     */
    public static String modifyNickName(String nickName, int studentId) {
        // This setter and each one that follows hit the same update path with one changed field
        // plus the student id, so one call changes one field.
        return SERVER + "/api/student/update?nickName" + "=" + nickName + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改真实姓名
     */
    public static String modifyRealName(String name, int studentId) {
        // The name is appended verbatim, so spaces or non-ASCII characters reach the address
        // unencoded; callers must prepare the text.
        return SERVER + "/api/student/update?name" + "=" + name + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改性别
     */
    public static String modifySex(String sex, int studentId) {
        // sex is a String passed straight through; no set of allowed values is enforced here.
        return SERVER + "/api/student/update?sex" + "=" + sex + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改手机号
     */
    public static String modifyTelephone(String telephone, int studentId) {
        // telephone is appended without any check on its format or length.
        return SERVER + "/api/student/update?telephone" + "=" + telephone + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改邮箱
     */
    public static String modifyMailBox(String mailbox, int studentId) {
        return SERVER + "/api/student/update?mailbox" + "=" + mailbox + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改收货地址
     */
    public static String modifyAddressName(String checkAddress, int studentId) {
        // The address text is sent under the parameter name checkAddress.
        return SERVER + "/api/student/update?checkAddress" + "=" + checkAddress + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改推荐码
     */
    public static String modifyRecommendId(String recommendNo, int studentId) {
        // recommendNo is a String, so a code such as 007 keeps its leading zeros; an int parameter
        // would send it as 7.
        return SERVER + "/api/student/update?recommendNo" + "=" + recommendNo + "&studentId" + "=" + studentId;
    }

    /**
     * 个人信息修改身份证
     */
    public static String modifyIdCard(String idNumber, int studentId) {
        // Unlike the other update setters, this one sends the student id under the name id rather
        // than studentId.
        return SERVER + "/api/student/update?idNumber" + "=" + idNumber + "&id" + "=" + studentId;
    }

    /**
     * 修改密码
     */
    public static String modifyPWD(String loginPassword, int studentId) {
        // Changes the password through the general update path keyed by studentId. This is
        // separate from the update/password path that modifyLoginPWD uses.
        return SERVER + "/api/student/update?loginPassword" + "=" + loginPassword + "&studentId" + "=" + studentId;
    }

    /**
     * 发布需求
     */
    public static String publishRequirementData(int studentId, String productIntroduce, String productName, String productType, String studentReleaseType
            , int productPrice, String carType) {
        // productPrice is an int here, so 300 is sent as 300; publishRequirementDataNew would send
        // 300.0 for the same amount.
        return SERVER + "/api/student/product/add?studentId" + "=" + studentId + "&productIntroduce" + "=" + productIntroduce + "&productName" + "=" + productName
                + "&productType" + "=" + productType + "&studentReleaseType" + "=" + studentReleaseType
                + "&productPrice" + "=" + productPrice + "&carType" + "=" + carType;
    }

    /**
     * 发布需求
     */
    public static String publishRequirementDataNew(int studentId, String productIntroduce, String productName, String productType, String studentReleaseType
            , double productPrice, String carType, String productChildreType) {
        // Adds productChildreType after carType and takes productPrice as a double, so whole
        // amounts gain a trailing .0.
        return SERVER + "/api/student/product/add?studentId" + "=" + studentId + "&productIntroduce" + "=" + productIntroduce + "&productName" + "=" + productName
                + "&productType" + "=" + productType + "&studentReleaseType" + "=" + studentReleaseType
                + "&productPrice" + "=" + productPrice + "&carType" + "=" + carType + "&productChildreType" + "=" + productChildreType;
    }

    /**
     * 发布需求
     */
    public static String publishRequirementDataNewTwo(int studentId, String productIntroduce, String productName, String productType, String studentReleaseType
            , int productPrice, String carType, String productChildreType, String productStudyType) {
        // Returns to an int productPrice and appends productStudyType as the last parameter, after
        // productChildreType.
        return SERVER + "/api/student/product/add?studentId" + "=" + studentId + "&productIntroduce" + "=" + productIntroduce + "&productName" + "=" + productName
                + "&productType" + "=" + productType + "&studentReleaseType" + "=" + studentReleaseType
                + "&productPrice" + "=" + productPrice + "&carType" + "=" + carType + "&productChildreType" + "=" + productChildreType + "&productStudyType" + "=" + productStudyType;
    }


    /**
     * 我的需求竞价方案列表
     */
    public static String bidPlanList(int productId, int page, int rows) {
        // Paged list keyed by productId alone, with no student id.
        return SERVER + "/api/bidding/student/list?productId" + "=" + productId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 我的需求中的需求列表
     */
    public static String myNeedList(int studentId, int page, int rows) {
        // Paged list of requirements, scoped by studentId.
        return SERVER + "/api/student/product/list?studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /*-------------------------------------------我的投诉------------------------------------------*/

    /**
     * 提交投诉 -教练列表获取
     */
    public static String getComplaintCoachList(int studentId) {
        // Lists the teachers linked to the student. getComplaintSchoolList is the school
        // counterpart and has the same shape.
        return SERVER + "/api/student/teachers?studentId" + "=" + studentId;
    }

    /**
     * 是否有发布定制,是否有 报名,是否有 预约驾校   判断
     */
    public static String isPublishPersonality(int studentId) {
        // Produces exactly the same address as judgeRegister. The path segment is/Registration
        // keeps its capital letter.
        return SERVER + "/api/student/is/Registration?studentId" + "=" + studentId;
    }

    /**
     * 提交投诉 -驾校
     */
    public static String addComplaintSchoolData(String complaintType, int studentId, int schoolId, String complaintContent) {
        // Shares the add path with addComplaintCoachData. The two differ only in sending schoolId
        // or teacherId as the target.
        return SERVER + "/api/order/complaint/student/add?complaintType" + "=" + complaintType + "&studentId" + "=" + studentId +
                "&schoolId" + "=" + schoolId + "&complaintContent" + "=" + complaintContent;
    }

    /**
     * 提交投诉 -教练
     */
    public static String addComplaintCoachData(String complaintType, int studentId, int teacherId, String complaintContent) {
        // complaintContent is appended verbatim as the last parameter, so free text must already
        // be query-safe.
        return SERVER + "/api/order/complaint/student/add?complaintType" + "=" + complaintType + "&studentId" + "=" + studentId
                + "&teacherId" + "=" + teacherId + "&complaintContent" + "=" + complaintContent;
    }


    /*-------------------------------------收藏列表--------------------------------------*/
    /**
     * 收藏列表 取消关注(包含产品，教练，驾校)
     */
    public static String cancelAttention(int attentionId) {
        // A single attentionId is enough whether the followed item is a product, teacher or
        // school; no type parameter is sent.
        return SERVER + "/api/student/attention/delete?attentionId" + "=" + attentionId;
    }



    /*-------------------------------------提交投诉--------------------------------------*/
    /**
     * 提交投诉 -驾校列表
     */
    public static String getComplaintSchoolList(int studentId) {
        // Counterpart of getComplaintCoachList, listing schools for the same student id.
        return SERVER + "/api/student/schools?studentId" + "=" + studentId;
    }

    /**
     * 相似产品的教练列表
     */
    public static String similarProductCoachList(int productId, String productStudyType, int page, int rows) {
        // The path segment simliarproduct is used exactly as written. productStudyType is sent
        // before paging.
        return SERVER + "/api/teacher/simliarproduct/list?productId" + "=" + productId + "&productStudyType" + "=" + productStudyType
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 取消预约
     */
    public static String cancelReservation(int reserveId, String deleteType) {
        // deleteType is a String appended verbatim after reserveId.
        return SERVER + "/api/order/reserve/delete?reserveId" + "=" + reserveId + "&deleteType" + "=" + deleteType;
    }

    /**
     * 修改预约状态
     */
    public static String studentUpdateOrderState(String state, int reserveId) {
        // state comes before reserveId in the query; it is a String passed verbatim.
        return SERVER + "/api/order/reserve/update?state" + "=" + state + "&reserveId" + "=" + reserveId;
    }

    /**
     * 确认付款
     */
    public static String confirmPay(int reserveId) {
        // Only reserveId is sent; no amount or student id travels with the confirmation.
        return SERVER + "/api/order/reserve/confirm?reserveId" + "=" + reserveId;
    }

    /**
     * 投诉列表 取消投诉(包含产品，教练，驾校)
     */
    public static String complaintListCancel(int complaintId, String complaintType) {
        // Builds the same address as cancelComplaint for equal arguments.
        return SERVER + "/api/order/complaint/student/delete?complaintId" + "=" + complaintId + "&complaintType" + "=" + complaintType;
    }

    /**
     * 投诉列表
     */
    public static String myComplaintList(int studentId, int page, int rows) {
        // Paged complaint list for one student.
        return SERVER + "/api/order/complaint/student/list?studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 我的订单 我现在预约的
     */
    public static String myReservationList(int studentId, String reserveStartState, String reserveEndState, int page, int rows) {
        // Sends both reserveStartState and reserveEndState as text, followed by the paging values.
        return SERVER + "/api/order/reserve/list?studentId" + "=" + studentId + "&reserveStartState" + "=" + reserveStartState + "&reserveEndState" + "=" + reserveEndState
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 修改评价
     */
    public static String modifyEvaluationData(int evaluationScore, String evaluationContent, String evaluationType, int evaluationId, String isAnonymous) {
        // Edits an existing evaluation, addressed by evaluationId. isAnonymous is a String, so
        // whatever flag text the caller passes is sent as is.
        return SERVER + "/api/student/evaluation/update?evaluationScore" + "=" + evaluationScore + "&evaluationContent" + "=" + evaluationContent + "&evaluationType"
                + "=" + evaluationType + "&evaluationId" + "=" + evaluationId + "&isAnonymous" + "=" + isAnonymous;
    }

    /**
     * The three commit builders share the add path. This one names a teacher,
     * commitEvaluationSchool names a school, and commitEvaluationProduct sends neither and relies
     * on orderId alone.
     */
    public static String commitEvaluationCoach(int evaluationScore, String evaluationContent, String evaluationType, int studentId, int teacherId, String isAnonymous, int orderId) {
        return SERVER + "/api/student/evaluation/add?evaluationScore" + "=" + evaluationScore + "&evaluationContent" + "=" + evaluationContent + "&evaluationType"
                + "=" + evaluationType + "&studentId" + "=" + studentId + "&teacherId" + "=" + teacherId + "&isAnonymous" + "=" + isAnonymous + "&orderId" + "=" + orderId;
    }

    /**
     * 提交评价
     */
    public static String commitEvaluationSchool(int evaluationScore, String evaluationContent, String evaluationType, int studentId, int schoolId, String isAnonymous, int orderId) {
        // Same parameters as commitEvaluationCoach, with schoolId in place of teacherId.
        return SERVER + "/api/student/evaluation/add?evaluationScore" + "=" + evaluationScore + "&evaluationContent" + "=" + evaluationContent + "&evaluationType"
                + "=" + evaluationType + "&studentId" + "=" + studentId + "&schoolId" + "=" + schoolId + "&isAnonymous" + "=" + isAnonymous + "&orderId" + "=" + orderId;
    }

    /**
     * The signature puts orderId before isAnonymous, unlike the other commit builders, so calls
     * must follow this order.
     */
    public static String commitEvaluationProduct(int evaluationScore, String evaluationContent, String evaluationType, int orderId, String isAnonymous) {
        return SERVER + "/api/student/evaluation/add?evaluationScore" + "=" + evaluationScore + "&evaluationContent" + "=" + evaluationContent + "&evaluationType"
                + "=" + evaluationType + "&orderId" + "=" + orderId + "&isAnonymous" + "=" + isAnonymous;
    }


    /**
     * 我的评论列表（按评价类型）
     */
    public static String myCommentSchoolList(int evaluationType, int studentId, int page, int rows) {
        // evaluationType is an int here, whereas the add and update builders take it as a String.
        return SERVER + "/api/student/evaluation/list?evaluationType" + "=" + evaluationType + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 我的全部评论列表
     */
    public static String myCommentSchoolListAll(int studentId, int page, int rows) {
        // Omits evaluationType, so every evaluation of the student is requested.
        return SERVER + "/api/student/evaluation/list?&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 我的订单的子订单详情
     */
    public static String myProductDetails(int orderId) {
        // Looks up one order by orderId, with no student id attached.
        return SERVER + "/api/order/info?orderId" + "=" + orderId;
    }


    /**
     * 拼团活动列表
     */
    public static String groupBuyActivityList(int page, int rows) {
        // Paging only, with no student or region scope.
        return SERVER + "/api/activity/list?page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 产品评论列表
     */
    public static String productCommentsList(int productId, int page, int rows) {
        // Paged evaluations scoped to one productId.
        return SERVER + "/api/product/evaluate/list?productId" + "=" + productId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * Same evaluate list path as productCommentsList, but without a productId.
     */
    public static String registrationProductCommentsList(int page, int rows) {
        return SERVER + "/api/product/evaluate/list?page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 关注 -驾校
     */
    public static String AttentionAddSchool(int studentId, int schoolId, int attentionType) {
        // The three follow builders share the add path and differ only in which target id they
        // send. attentionType is supplied by the caller rather than fixed per builder.
        return SERVER + "/api/student/attention/add?studentId" + "=" + studentId + "&schoolId" + "=" + schoolId + "&attentionType" + "=" + attentionType;
    }

    /**
     * 关注 -教练
     */
    public static String AttentionAddCoach(int studentId, int teacherId, int attentionType) {
        // Same as AttentionAddSchool, with teacherId as the target.
        return SERVER + "/api/student/attention/add?studentId" + "=" + studentId + "&teacherId" + "=" + teacherId + "&attentionType" + "=" + attentionType;
    }

    /**
     * 关注 -产品
     */
    public static String attentionAddProduct(int studentId, int productId, int attentionType) {
        // Same as AttentionAddSchool, with productId as the target.
        return SERVER + "/api/student/attention/add?studentId" + "=" + studentId + "&productId" + "=" + productId + "&attentionType" + "=" + attentionType;
    }

    /**
     * 教练详情套餐
     */
    public static String coachDetailsPackage(int productChildreType, int teacherId, int page, int rows, int studentId, String releaseType) {
        // productChildreType narrows the teacher's product list; coachDetailsPackageAll builds the
        // same query without it.
        return SERVER + "/api/product/list/byschool?productChildreType" + "=" + productChildreType + "&teacherId" + "=" + teacherId
                + "&page" + "=" + page + "&rows" + "=" + rows + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }

    /**
     * 教练详情套餐
     */
    public static String coachDetailsPackageAll(int teacherId, int page, int rows, int studentId, String releaseType) {
        // releaseType is appended verbatim after studentId.
        return SERVER + "/api/product/list/byschool?teacherId" + "=" + teacherId
                + "&page" + "=" + page + "&rows" + "=" + rows + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }

    /**
     * 教练详情计时
     */
    public static String coachDetailsTime(int teacherId, int page, int rows, int productType) {
        // Gives the same address as coachDetailsPersonality for equal arguments; only the
        // productType passed decides which listing results.
        return SERVER + "/api/product/list/byschool?productType" + "=" + productType + "&teacherId" + "=" + teacherId
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 帮助
     */
    public static String myHelp() {
        // Returns the base address itself, with no path appended.
        return "" + SERVER;
    }

    /**
     * 教练详情定制
     */
    public static String coachDetailsPersonality(int teacherId, int page, int rows, int productType) {
        // Identical in shape to coachDetailsTime; productType is sent first, then the teacher and
        // paging values.
        return SERVER + "/api/product/list/byschool?productType" + "=" + productType + "&teacherId" + "=" + teacherId
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 拼团套餐列表
     */
    public static String groupBuyListPackage(int productChildreType, int orderType, int page, int rows, String productName) {
        // productName is appended last, verbatim, after the paging values.
        return SERVER + "/api/product/group/list?productChildreType" + "=" + productChildreType + "&orderType" + "=" + orderType
                + "&page" + "=" + page + "&rows" + "=" + rows + "&productName" + "=" + productName;
    }

    /**
     * 拼团驾校列表(点击tag)
     */
    public static String groupBuyListTime(int productType, int orderType, int page, int rows) {
        // groupBuyListTime, groupBuyListPersonality and groupBuyListAll build identical addresses;
        // the caller's productType is the only thing that separates them.
        return SERVER + "/api/product/group/list?productType" + "=" + productType + "&orderType" + "=" + orderType
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 拼团驾校列表(点击tag)
     */
    public static String groupBuyListPersonality(int productType, int orderType, int page, int rows) {
        return SERVER + "/api/product/group/list?productType" + "=" + productType + "&orderType" + "=" + orderType
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 拼团驾校列表(点击tag)
     */
    public static String groupBuyListAll(int productType, int orderType, int page, int rows) {
        return SERVER + "/api/product/group/list?productType" + "=" + productType + "&orderType" + "=" + orderType
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 获取区域选择器
     */
    public static String getLocalSelector(int level, int parentId) {
        // level is sent under the name cityLevel, together with parentId.
        return SERVER + "/api/region/list?cityLevel" + "=" + level + "&parentId" + "=" + parentId;
    }

    /**
     * 教练详情-首页
     */
    public static String coachDetailsAll(int teacherId, int page, int rows) {
        // Teacher product listing with no product type filter.
        return SERVER + "/api/product/list/byschool?teacherId" + "=" + teacherId
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 登录
     */
    public static String loginUrl(String username, String password) {
        // Credentials are placed in the query string verbatim, so characters such as & or # in a
        // password would change the address. Callers must supply query-safe text.
        return SERVER + "/api/student/login?loginAccount" + "=" + username + "&loginPassword" + "=" + password;
    }

    /**
     * 是否已经注册
     */
    public static String isRegistration(String username) {
        // Same login path as loginUrl, with the password omitted.
        return SERVER + "/api/student/login?loginAccount" + "=" + username;
    }

    /**
     * timeList is one String, so a list of times must be joined into text by the caller before
     * this call.
     */
    public static String allCoachFreeListData(int page, int rows, String timeList, int studentId) {
        return SERVER + "/api/teacher/free/product/list?page" + "=" + page + "&rows" + "=" + rows + "&timeList" + "=" + timeList + "&studentId" + "=" + studentId;
    }

    /**
     * 所有教练空闲课程[新]
     */
    public static String allCoachFreeListDataNew(int page, int rows, String taskNoString, String schedulingTime, int schoolId, int taskType) {
        // taskNoString is sent under the name taskNoList, followed by schedulingTime, schoolId and
        // taskType.
        return SERVER + "/api/teacher/all/free/list?page" + "=" + page + "&rows" + "=" + rows + "&taskNoList" + "=" + taskNoString + "&schedulingTime" + "=" + schedulingTime + "&schoolId" + "=" + schoolId + "&taskType" + "=" + taskType;
    }

    public static String getTemporaryData(int teacherId, int studentId, String dateString, double payPrice) {
        // payPrice is a double, so 59.9 is sent as 59.9 and 60 as 60.0.
        return SERVER + "/api/reservebuy/temp?teacherId" + "=" + teacherId + "&studentId" + "=" + studentId + "&dateString" + "=" + dateString + "&payPrice="+payPrice;
    }

    /**
     * 驾校列表
     */
    public static String DrivingList(int regionId, String schoolName, int orderType,
                                     int page, int rows, int studentId) {
        // schoolName is appended verbatim; regionId and orderType are ints.
        return SERVER + "/api/school/list?regionId" + "=" + regionId + "&schoolName"
                + "=" + schoolName + "&orderType" + "=" + orderType + "&page"
                + "=" + page + "&rows" + "=" + rows + "&studentId" + "=" + studentId;
    }

    /**
     * 综合排名
     */
    public static String RedrivingListComment(int page) {
        // The city name, orderType 2 and rows 5 are all fixed, so only page varies.
        // RedrivingListStudent and RedrivingListRank differ only in using orderType 3 and 4.
        return SERVER + "/api/school/list?cityName" + "=" + "成都" + "&orderType" + "=" + 2 + "&page" + "=" + page + "&rows" + "=" + 5;
    }

    public static String RedrivingListStudent(int page) {
        return SERVER + "/api/school/list?cityName" + "=" + "成都" + "&orderType" + "=" + 3 + "&page" + "=" + page + "&rows" + "=" + 5;
    }

    public static String RedrivingListRank(int page) {
        return SERVER + "/api/school/list?cityName" + "=" + "成都" + "&orderType" + "=" + 4 + "&page" + "=" + page + "&rows" + "=" + 5;
    }


    /**
     * 驾校详情的教练列表
     */
    public static String drivingDetailsCoachList(int page,
                                                 int schoolId, int rows) {
        // The signature takes page before schoolId, but the query writes schoolId first; the
        // address order does not follow the argument order.
        return SERVER + "/api/teacher/list/byschool?schoolId" + "=" + schoolId
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 驾校详情的教练列表[按照名字模糊搜索]
     */
    public static String drivingDetailsCoachListName(int page,
                                                     int schoolId, int rows, String teacherName) {
        // teacherName is appended verbatim after the paging values.
        return SERVER + "/api/teacher/list/byschool?schoolId" + "=" + schoolId
                + "&page" + "=" + page + "&rows" + "=" + rows + "&teacherName" + "=" + teacherName;
    }

    /**
     * 我的教练列表
     */
    public static String myCoachList(int studentId, int page, int rows) {
        // Paged list of the student's teachers, keyed by studentId.
        return SERVER + "/api/order/teacher/list/bystudent?studentId" + "=" + studentId
                + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 综合排名-更多-详情的-驾校产品列表
     */
    public static String RedrivingDetailsProductList(int page, int rows, int studentId, String releaseType) {
        // Both this builder and redrivingDetailsProductList use the similar/list path; the
        // lower-case one adds productId and orderType.
        return SERVER + "/api/product/similar/list/byschool?page" + "=" + page + "&rows" + "=" + rows
                + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }

    /**
     * 综合排名-更多-详情的-驾校产品列表
     */
    public static String redrivingDetailsProductList(int page, int rows, int studentId, String releaseType, int productId, String orderType) {
        // orderType is a String here and is appended last, after productId.
        return SERVER + "/api/product/similar/list/byschool?page" + "=" + page + "&rows" + "=" + rows
                + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType + "&productId" + "=" + productId + "&orderType" + "=" + orderType;
    }

    /**
     * 操作产品状态
     */
    public static String handleProductState(int orderId) {
        // Only orderId is sent; the query does not name the target state.
        return SERVER + "/api/order/update/state?orderId" + "=" + orderId;
    }

    /**
     * 驾校详情的驾校-产品（更多）
     */
    public static String drivingDetailsProductMoreList(int schoolId, String productChildreType,
                                                       int page, int rows, int studentId, String releaseType) {
        // productChildreType is a String here, placed right after schoolId.
        return SERVER + "/api/product/list/byschool?schoolId" + "=" + schoolId + "&productChildreType" + "=" + productChildreType
                + "&page" + "=" + page + "&rows" + "=" + rows
                + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }

    /**
     * 驾校详情的驾校-产品（新）
     */
    public static String drivingDetailsProductMoreListAll(int schoolId, int page,
                                                          int rows, int studentId, String releaseType) {
        // Builds the same address as drivingDetailsProductList, although that method takes page
        // before schoolId.
        return SERVER + "/api/product/list/byschool?schoolId" + "=" + schoolId
                + "&page" + "=" + page + "&rows" + "=" + rows + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }


    /**
     * 驾校详情的驾校-产品
     */
    public static String drivingDetailsProductList(int page,
                                                   int schoolId, int rows, int studentId, String releaseType) {
        // Same query as drivingDetailsProductMoreListAll; argument order in the signature differs,
        // not the address.
        return SERVER + "/api/product/list/byschool?schoolId" + "=" + schoolId
                + "&page" + "=" + page + "&rows" + "=" + rows + "&studentId" + "=" + studentId + "&releaseType" + "=" + releaseType;
    }

    /**
     * 驾校详情的评论
     */
    public static String drivingDetailsCommentList(int page, int rows, int schoolId) {
        // drivingDetailsCommentListMore uses the list/all path with the same parameters.
        return SERVER + "/api/school/evaluate/list?page" + "=" + page + "&rows" + "=" + rows + "&schoolId" + "=" + schoolId;
    }
    /**
     * 驾校详情的评论
     */
    public static String drivingDetailsCommentListMore(int page, int rows, int schoolId) {
        // Same parameters as drivingDetailsCommentList, but on the evaluate list/all path.
        return SERVER + "/api/school/evaluate/list/all?page" + "=" + page + "&rows" + "=" + rows + "&schoolId" + "=" + schoolId;
    }

    /**
     * 驾校详情投诉
     */
    public static String drivingDetailsComplaintList(int page, int rows, int schoolId) {
        // Builds the same address as complaintList for equal arguments.
        return SERVER + "/api/school/complaint/list?page" + "=" + page + "&rows" + "=" + rows + "&schoolId" + "=" + schoolId;
    }


    /**
     * 驾校详情投诉
     */
    public static String complaintList(int page, int rows, int schoolId) {
        // Same as drivingDetailsComplaintList.
        return SERVER + "/api/school/complaint/list?page" + "=" + page + "&rows" + "=" + rows + "&schoolId" + "=" + schoolId;
    }

    /**
     * 驾校详情投诉
     */
    public static String complaintListAll(int page, int rows, int schoolId) {
        // Same parameters as complaintList, but on the complaint list/all path.
        return SERVER + "/api/school/complaint/list/all?page" + "=" + page + "&rows" + "=" + rows + "&schoolId" + "=" + schoolId;
    }

    public static String coachDetailsComplaintList(int page, int rows, int teacherId) {
        // Teacher counterpart of the school complaint list, keyed by teacherId.
        return SERVER + "/api/teacher/complaint/list?page" + "=" + page + "&rows" + "=" + rows + "&teacherId" + "=" + teacherId;
    }

    public static String marquee(int page, int rows) {
        // Paged registration list with no student scope.
        return SERVER + "/api/student/registration/list?page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 教练空闲时间获取日历
     */
    public static String coachFreeHourData(int teacherId) {
        // Calendar for one teacher; coachAllFreeHourData is the variant with no teacher scope.
        return SERVER + "/api/teacher/free/calendar?teacherId" + "=" + teacherId;
    }

    public static String getOrderNumber(String out_trade_no, String attach) {
        // out_trade_no comes first, then attach, both appended verbatim.
        return SERVER + "/api/wechat/payment/temp?out_trade_no" + "=" + out_trade_no + "&attach" + "=" + attach;
    }

    /**
     * 所有教练空闲时间获取日历
     */
    public static String coachAllFreeHourData() {
        // Bare endpoint with no query, covering all teachers.
        return SERVER + "/api/teacher/all/free/calendar";
    }

    /**
     * 发起预约 -确认提交
     */
    public static String initiateAppointmentCommit(int orderId, int teacherId, int studentId, String reserveTimes) {
        // reserveTimes is one String appended verbatim, so a value holding several times must
        // already be joined by the caller.
        return SERVER + "/api/order/reserve/add?orderId=" + orderId + "&teacherId" + "=" + teacherId + "&studentId" + "=" + studentId + "&reserveTimes" + "=" + reserveTimes;
    }

    /**
     * 我的驾校收藏列表
     */
    public static String myAttentionSchoolList(String attentionType, int studentId, int page, int rows) {
        // The three myAttention list builders produce the same address for the same arguments;
        // attentionType alone chooses what is listed.
        return SERVER + "/api/student/list/attention?attentionType" + "=" + attentionType + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 我的产品收藏列表
     */
    public static String myAttentionProductList(String attentionType, int studentId, int page, int rows) {
        return SERVER + "/api/student/list/attention?attentionType" + "=" + attentionType + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 我的教练收藏列表
     */
    public static String myAttentionCoachList(String attentionType, int studentId, int page, int rows) {
        return SERVER + "/api/student/list/attention?attentionType" + "=" + attentionType + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    public static String CommentList(int page) {
        // productId is fixed at 1 and rows at 5, so only page varies.
        return SERVER + "/api/product/evaluate/list?productId" + "=" + 1 + "&page" + "=" + page + "&rows" + "=" + 5;
    }

    /**
     * 我的订单列表
     */
    public static String myProductList(String productChildreType, String orderBy, int studentId,
                                       int page, int rows) {
        // productChildreType is sent first; myProductListAll builds the same query without it.
        return SERVER + "/api/order/list/bystudent?productChildreType" + "=" +
                productChildreType + "&orderBy" + "=" + orderBy + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 全部订单
     */
    public static String myProductListAll(
            String orderBy, int studentId,
            int page, int rows) {
        // Omits productChildreType, so orders of every child type are requested.
        return SERVER + "/api/order/list/bystudent?orderBy" + "=" + orderBy
                + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 地址管理列表
     */
    public static String AddressManageList(int studentId, int page, int rows) {
        // Paged address list for one student.
        return SERVER + "/api/student/list/address?studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 条件搜索产品列表
     */
    public static String productSearch(String productStudyType, String productFlowType,
                                       String carType, String regionId, String productType,
                                       String childProductType, String releaseType, int page, int rows) {
        // childProductType is sent under the name productChildreType. productSearchNew builds the
        // identical address, and regionId is a String here.
        return SERVER + "/api/product/list/byschool?productStudyType" + "=" + productStudyType + "&productFlowType" + "=" + productFlowType
                + "&carType" + "=" + carType + "&regionId" + "=" + regionId + "&productType" + "=" + productType + "&productChildreType" + "=" + childProductType
                + "&releaseType" + "=" + releaseType + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 条件搜索产品列表
     */
    public static String productSearchNew(String productStudyType, String productFlowType,
                                          String carType, String regionId, String productType,
                                          String childProductType, String releaseType, int page, int rows) {
        // Same address as productSearch for the same arguments.
        return SERVER + "/api/product/list/byschool?productStudyType" + "=" + productStudyType + "&productFlowType" + "=" + productFlowType
                + "&carType" + "=" + carType + "&regionId" + "=" + regionId + "&productType" + "=" + productType + "&productChildreType" + "=" + childProductType
                + "&releaseType" + "=" + releaseType + "&page" + "=" + page + "&rows" + "=" + rows;
    }


    /**
     * 条件搜索产品列表[不包括驾校]
     */
    public static String productSearchNotDrive(String productType,
                                               String carType, int regionId, String productChildreType) {
        // No page or rows are sent, and regionId is an int here, unlike the String form in
        // productSearch.
        return SERVER + "/api/product/list/byschool?productType" + "=" + productType + "&carType" + "=" + carType
                + "&regionId" + "=" + regionId + "&productChildreType" + "=" + productChildreType;
    }

    /**
     * 套餐拼团列表
     */
    public static String productFragmentPackageList(int page, int rows, String orderType, String productName) {
        // releaseType is fixed at 3 and appended after productName.
        return SERVER + "/api/product/list/byschool?orderType" + "=" + orderType + "&page" + "=" + page + "&rows" + "=" + rows + "&productName" + "=" + productName + "&releaseType=3";
    }

    /**
     * 个人信息列表
     */
    public static String PersonInfoList(int studentId) {
        // Profile lookup keyed by studentId.
        return SERVER + "/api/student/info?studentId" + "=" + studentId;
    }

    /**
     * 驾校详情列表
     */
    public static String drivingDetailsList(int schoolId, int studentId) {
        // School info, with studentId sent alongside schoolId.
        return SERVER + "/api/school/info?schoolId" + "=" + schoolId + "&studentId" + "=" + studentId;
    }

    /**
     * 教练详情列表
     */
    public static String coachDetails(int teacherId, int studentId) {
        // Teacher info, with studentId sent alongside teacherId.
        return SERVER + "/api/teacher/information?teacherId" + "=" + teacherId + "&studentId" + "=" + studentId;
    }

    /**
     * 注册
     */
    public static String registerUrl(String loginAccount, String loginPassword, String telephone) {
        // Account, password and telephone are appended verbatim in that order.
        return SERVER + "/api/student/add?loginAccount=" + loginAccount + "&loginPassword" + "=" + loginPassword + "&telephone" + "=" + telephone;
    }

    public static String registerPhoneUrl(String loginAccount) {
        // Same add path as registerUrl, sending only loginAccount.
        return SERVER + "/api/student/add?loginAccount=" + loginAccount;
    }

    /**
     * 判断账户是否已经注册
     */
    public static String isRegistrationNew(String loginAccount) {
        // Uses the is/regist path, distinct from the login path that isRegistration checks with.
        return SERVER + "/api/student/is/regist?loginAccount" + "=" + loginAccount;
    }

    /**
     * 判断是否已报名
     */
    public static String judgeRegister(int studentId) {
        // Same address as isPublishPersonality.
        return SERVER + "/api/student/is/Registration?studentId" + "=" + studentId;
    }

    /**
     * 我的预约列表
     */
    public static String launchReservationList(String reserviceTimeType,
                                               int studentId, int page, int rows) {
        // The parameter name reserviceTimeType is used exactly as written.
        return SERVER + "/api/order/list/bystudent?reserviceTimeType" + "=" + reserviceTimeType
                + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 我的预约列表
     */
    public static String launchReservationListTime(String productFlowType,
                                                   int studentId, int page, int rows) {
        // Same order list path as launchReservationList, filtered by productFlowType instead.
        return SERVER + "/api/order/list/bystudent?productFlowType" + "=" + productFlowType
                + "&studentId" + "=" + studentId + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 百度推送用户信息
     */
    public static String baidupush(String baiduId, String channelId, int studentId) {
        // reqFrom is fixed to ANDROID and deviceToken is sent with no value. The channel id comes
        // next, then the user id, then studentId.
        return SERVER + "/api/student/update/pushdata?reqFrom=" + "ANDROID" + "&deviceToken=" + "" + "&baiduChannelId=" + channelId + "&baiduUserId"
                + "=" + baiduId + "&studentId" + "=" + studentId;
    }

    /**
     * 获取上传url
     */
    public static String getUploadUrl() {
        // Returns the bare endpoint, with no query parameters.
        return SERVER + "/api/student/update/headico";
    }

    /**
     * 获取增加地址的url
     */
    public static String getAddAddressUrl() {
        // Returns the bare endpoint, with no query parameters.
        return SERVER + "/api/student/address/add";
    }

    /**
     * 获取删除地址的url
     */
    public static String getAddressDeleteUrl() {
        // Returns the bare endpoint, with no query parameters.
        return SERVER + "/api/student/address/delete";
    }

    /**
     * 得到要上课的教练
     */
    public static String getAllCoach(String studentId, double latitude, double longitude) {
        // Arguments arrive latitude then longitude, but the query writes longitude first.
        // studentId is a String here, so it is sent exactly as given.
        return SERVER + "/api/student/nearby/vip/teacher/list?longitude" + "=" + longitude + "&latitude" + "=" + latitude + "&studentId" + "=" + studentId;
    }

    /**
     * 得到要上课的教练[新]
     */
    public static String getAllCoachNew(String teacherName, double longitude, double latitude, int page, int rows) {
        // Identical to findCoachAddressList for the same arguments.
        return SERVER + "/api/product/nearby/list?teacherName" + "=" + teacherName + "&longitude" + "=" + longitude + "&latitude" + "=" + latitude + "&page" + "=" + page + "&rows" + "=" + rows;
    }

    /**
     * 设置默认地址的url
     */
    public static String getSetDefaultAddressUrl() {
        // Returns the bare endpoint, with no query parameters.
        return SERVER + "/api/student/address/defaultset";
    }

    /**
     * 得到所有地址
     */
    public static String getAllAddress(double longitude, double latitude, int page, int rows) {
        // Coordinates first, then paging; both coordinates use double formatting.
        return SERVER + "/api/school/trainspace/nearby/list?longitude" + "=" + longitude + "&latitude" + "=" + latitude+"&page"+"="+page+"&rows"+"="+rows;
    }

    public static String getAllAddressNew(double longitude, double latitude, int page, int rows,double distance) {
        // Same as getAllAddress plus distance, which is a double, so a distance of 5 prints as
        // 5.0.
        return SERVER + "/api/school/trainspace/nearby/list?longitude" + "=" + longitude + "&latitude" + "=" + latitude+"&page"+"="+page+"&rows"+"="+rows+"&distance"+"="+distance;
    }
    /**
     * 查找教练的空闲时间
     */
    public static String lookReserver(String date,int type,int teacherId){
        // date is sent as schedulingTime and type as taskType, followed by teacherId.
        return SERVER+"/api/teacher/free/scheduling/list?schedulingTime"+"="+date+"&taskType="+type+"&teacherId="+teacherId;
    }


    /**
     * Returns 0 when the body is not a JSON object, or when the key is absent or not convertible,
     * since each of these raises JSONException in org.json. A real 0 and a failure therefore look
     * the same to the caller. Example: body {"code":200} with key code gives 200.
     */
    public static int getIntJson(String responseBody, String key) {
        int result = 0;
        try {
            JSONObject json = new JSONObject(responseBody);
            result = json.getInt(key);
        } catch (JSONException e) {
            // The trace is printed and result keeps its initial 0.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the key is absent or the body is not a JSON object. Example: {"msg":"ok"}
     * with key msg gives ok, while key code gives null.
     */
    public static String getJson(String responseBody, String key) {
        String result = null;
        try {
            JSONObject json = new JSONObject(responseBody);
            // Checking has first avoids the exception getString raises for an absent key, so a
            // missing key gives null without going through the catch.
            if (json.has(key))
                result = json.getString(key);
        } catch (JSONException e) {
            // The trace is printed and result keeps its initial null.
            e.printStackTrace();
        }
        return result;
    }

}
