package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.LOGIN;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.LOGOUT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.RECOVERY_PASSWORD;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.REGISTER_NEW_USER;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.RESTORE_PARENT_CONTROL_PINCODE;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.USER_CHANGE_PASSWORD;

import biz.cyridor.catalog.content.dto.DtoChangePassword;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoLoginOrEmail;
import biz.cyridor.catalog.content.dto.DtoRestoreParentPincode;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.CommandController;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the users of the data file (its partners) and those registered at run time, their logins,
 * password changes and recovery.
 */
@Component
public class Users {

	static final String PASSWORD_CHANGED = "Пароль успешно изменен";
	/** Neither an administrator (1) nor a partner (2), which the client tells by the role. */
	static final long USER_ROLE = 3;
	static final String LOGGED_IN_ELSEWHERE = "Выполнен вход с другого компьютера";

	public static class User {
		private final Long id;
		private final String login;
		private final String email;
		private volatile String password;
		private volatile Integer recoveryCode;
		private long role = USER_ROLE;

		User(Long id, String login, String password, String email) {
			this.id = id;
			this.login = login;
			this.password = password;
			this.email = email;
		}

		public Long getId() {
			return id;
		}

		public String getLogin() {
			return login;
		}

		public String getEmail() {
			return email;
		}
	}

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Sessions sessions;

	@Autowired
	private Mailbox mailbox;

	@Autowired
	private Catalog catalog;

	private final Map<String, User> usersByLogin = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();
	private final AtomicLong userSessionIds = new AtomicLong();
	private final SecureRandom random = new SecureRandom();

	@PostConstruct
	public void init() {
		system.add(new Cmd(REGISTER_NEW_USER, this::register), new Cmd(LOGIN, this::login),
				new Cmd(LOGOUT, this::logout), new Cmd(RECOVERY_PASSWORD, this::recoverPassword),
				new Cmd(USER_CHANGE_PASSWORD, this::changePassword),
				new Cmd(RESTORE_PARENT_CONTROL_PINCODE, this::restorePincode));
		for (CatalogFile.Block block : catalog.getFile().blocks("user")) {
			User user = new User(ids.incrementAndGet(), block.get("login"), block.get("password"), block.get("email"));
			user.role = Long.parseLong(block.get("role"));
			usersByLogin.put(user.getLogin().toLowerCase(), user);
		}
	}

	public User find(String login) {
		return login == null ? null : usersByLogin.get(login.toLowerCase());
	}

	private synchronized Object register(MessageProcessingContext context) {
		DtoUser dto = (DtoUser) context.getIncomingMessage().getCommandValue();
		String error = null;
		if (dto.getLogin() == null || dto.getLogin().isEmpty() || dto.getPassword() == null) {
			error = "Login and password are required";
		} else if (usersByLogin.containsKey(dto.getLogin().toLowerCase())) {
			error = "Login already exists";
		} else if (findByLoginOrEmail(dto.getEmail()) != null) {
			error = "Email already exists";
		}
		if (error != null) {
			context.getOutcomingMessage().markAsError();
			return error;
		}
		User user = new User(ids.incrementAndGet(), dto.getLogin(), dto.getPassword(), dto.getEmail());
		usersByLogin.put(user.getLogin().toLowerCase(), user);
		return CommandController.RESPONSE_EMPTY;
	}

	private Object login(MessageProcessingContext context) {
		DtoLogin dto = (DtoLogin) context.getIncomingMessage().getCommandValue();
		User user = dto.getLogin() == null ? null : usersByLogin.get(dto.getLogin().toLowerCase());
		if (user == null || !user.password.equals(dto.getPassword())) {
			context.getOutcomingMessage().markAsDenied();
			return "Wrong login or password";
		}
		StubSession session = (StubSession) context.getTcpUserSession();
		// one session a user: the one logged in before is logged out with a reason
		for (StubSession other : sessions.all()) {
			if (other != session && other.getUser() == user) {
				sessions.loggedOut(other);
				other.setUser(null);
				other.setUserSessionId(null);
				other.writeMessage(sessions.system().createLogout(LOGGED_IN_ELSEWHERE));
			}
		}
		session.setUser(user);
		session.setUserSessionId(userSessionIds.incrementAndGet());
		DtoLogin answer = new DtoLogin();
		answer.setLogin(user.getLogin());
		answer.setPassword(user.password);
		answer.setUserSessionId(String.valueOf(session.getUserSessionId()));
		answer.setUserId(user.getId());
		answer.setEmail(user.getEmail());
		answer.setRole(user.role);
		return answer;
	}

	private Object logout(MessageProcessingContext context) {
		StubSession session = (StubSession) context.getTcpUserSession();
		sessions.loggedOut(session);
		session.setUser(null);
		session.setUserSessionId(null);
		return CommandController.RESPONSE_EMPTY;
	}

	/**
	 * Without a code, mails a code to the user; with the mailed code, mails a new password.
	 */
	private Object recoverPassword(MessageProcessingContext context) {
		DtoLoginOrEmail dto = (DtoLoginOrEmail) context.getIncomingMessage().getCommandValue();
		User user = findByLoginOrEmail(dto.getLogin());
		if (user == null) {
			return "Пользователь не найден";
		}
		if (dto.getCode() == null) {
			user.recoveryCode = 1000 + random.nextInt(9000);
			mailbox.send(user.getEmail(), "Восстановление пароля", "Код для восстановления пароля: " + user.recoveryCode);
			return "Код для восстановления пароля отправлен на " + user.getEmail();
		}
		if (!dto.getCode().equals(user.recoveryCode)) {
			return "Неверный код";
		}
		user.recoveryCode = null;
		user.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		mailbox.send(user.getEmail(), "Новый пароль", "Ваш новый пароль: " + user.password);
		return "Новый пароль отправлен на " + user.getEmail();
	}

	private Object changePassword(MessageProcessingContext context) {
		DtoChangePassword dto = (DtoChangePassword) context.getIncomingMessage().getCommandValue();
		User user = ((StubSession) context.getTcpUserSession()).getUser();
		if (user == null) {
			return "Необходимо авторизоваться";
		}
		if (!user.password.equals(dto.getOldPassword())) {
			return "Неверный старый пароль";
		}
		user.password = dto.getNewPassword();
		return PASSWORD_CHANGED;
	}

	private Object restorePincode(MessageProcessingContext context) {
		DtoRestoreParentPincode dto = (DtoRestoreParentPincode) context.getIncomingMessage().getCommandValue();
		String subject = dto.isChanged() ? "Новый ПИН-код родительского контроля" : "ПИН-код родительского контроля";
		mailbox.send(dto.getEmailAdress(), subject, "ПИН-код: " + dto.getPincode());
		return "ПИН-код отправлен на " + dto.getEmailAdress();
	}

	private User findByLoginOrEmail(String loginOrEmail) {
		if (loginOrEmail == null) {
			return null;
		}
		User user = usersByLogin.get(loginOrEmail.toLowerCase());
		if (user != null) {
			return user;
		}
		for (User each : usersByLogin.values()) {
			if (loginOrEmail.equalsIgnoreCase(each.getEmail())) {
				return each;
			}
		}
		return null;
	}
}
