/*
 * Plain bean with a nullable Long key, a message_id string and an int type. Because type cannot be
 * null, the no-argument constructor leaves it at 0, while id and message_id start null.
 */
package dao;

/**
 * 消息
 */
public class MessageBean {

    private Long id;
    private String message_id;
    private int type;

    public MessageBean(Long id, String message_id, int type) {
        this.id = id;
        this.message_id = message_id;
        this.type = type;
    }

    public MessageBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage_id() {
        return this.message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
