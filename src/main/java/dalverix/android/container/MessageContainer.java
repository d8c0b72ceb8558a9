/*
 * Process-wide singleton through which screens and adapters hand feed data to one another. A list
 * is only as fresh as its last setter call. The setters store the caller's reference rather than a
 * copy, so later changes to that list reach every reader. Nothing is synchronized, yet
 * MessageAdapterCarMark sets the car from a worker thread just before the next activity starts.
 */
package dalverix.android.container;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.data.Car;
import dalverix.android.data.Message;

/**
 * The one place where the app keeps what it has read from the feeds, shared by every screen, and
 * the article text size chosen in the zoom dialog (0 large, 1 normal, 2 small).
 */
public class MessageContainer {

	private static final MessageContainer instance = new MessageContainer();

	/**
	 * Every list starts empty, not null, so a reader that runs before any feed sees zero items.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private List<Message> messagesOstalo = new ArrayList<Message>();
	private List<Message> messagesNajnovije = new ArrayList<Message>();
	/**
	 * MessageAdapterCarMark reads index 2 of this list, so it must hold at least three items
	 * before that adapter is used.
	 */
	private List<Message> messagesBaner = new ArrayList<Message>();
	private List<Message> messagesComment = new ArrayList<Message>();
	private List<Message> messagesVideo = new ArrayList<Message>();
	private List<Message> messagesAutovizija = new ArrayList<Message>();
	private List<Message> messagesCarMark = new ArrayList<Message>();
	/**
	 * Replaced by MessageAdapterCarMark after a mark's model feed is parsed; it starts as an empty
	 * Car.
	 */
	private Car car = new Car();
	/**
	 * Defaults to the middle choice; AppHost puts it back to 1 before each test.
	 */
	private int fontSize = 1;

	private MessageContainer() {
	}

	public static MessageContainer getInstance() {
		return instance;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public List<Message> getMessagesOstalo() {
		return messagesOstalo;
	}

	public void setMessagesOstalo(List<Message> messagesOstalo) {
		this.messagesOstalo = messagesOstalo;
	}

	public List<Message> getMessagesNajnovije() {
		return messagesNajnovije;
	}

	public void setMessagesNajnovije(List<Message> messagesNajnovije) {
		this.messagesNajnovije = messagesNajnovije;
	}

	public List<Message> getMessagesBaner() {
		return messagesBaner;
	}

	public void setMessagesBaner(List<Message> messagesBaner) {
		this.messagesBaner = messagesBaner;
	}

	public List<Message> getMessagesComment() {
		return messagesComment;
	}

	public void setMessagesComment(List<Message> messagesComment) {
		this.messagesComment = messagesComment;
	}

	public List<Message> getMessagesVideo() {
		return messagesVideo;
	}

	public void setMessagesVideo(List<Message> messagesVideo) {
		this.messagesVideo = messagesVideo;
	}

	public List<Message> getMessagesAutovizija() {
		return messagesAutovizija;
	}

	public void setMessagesAutovizija(List<Message> messagesAutovizija) {
		this.messagesAutovizija = messagesAutovizija;
	}

	public List<Message> getMessagesCarMark() {
		return messagesCarMark;
	}

	public void setMessagesCarMark(List<Message> messagesCarMark) {
		this.messagesCarMark = messagesCarMark;
	}

	public Car getCar() {
		return car;
	}

	public void setCar(Car car) {
		this.car = car;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * No range check; any int is stored as given.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
