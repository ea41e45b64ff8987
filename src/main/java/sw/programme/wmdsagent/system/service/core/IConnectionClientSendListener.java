package sw.programme.wmdsagent.system.service.core;

/**
 * Callbacks for the stages of a send to the server.
 */
public interface IConnectionClientSendListener {
    /**
     * 서버전송 성공을 알린다.
     */
    void onConnectionClientSendSucceed();

    /**
     * 서버전송 실패을 알린다.
     */
    void onConnectionClientSendFailed(String messageID, Exception ex);

    /**
     * 서버전송 시작을 알린다.
     */
    void onConnectionClientSendStart();

    /**
     * 서버전송 중지을 알린다.
     */
    void onConnectionClientSendStopped();
}
