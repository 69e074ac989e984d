package br.com.zenderia.classes;

/**
 * O usuario conectado ao Facebook, uma unica instancia no app.
 */
public class User {

	private static User mInstance;

	private String mName;
	private String mEmail;
	private String mId;

	public static User getInstance() {
		if (mInstance == null) {
			mInstance = new User();
		}
		return mInstance;
	}

	/**
	 * Null enquanto nenhum usuario foi guardado.
	 */
	public static User isUser() {
		return mInstance;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}
}
