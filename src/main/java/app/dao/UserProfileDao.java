package app.dao;

/** Room DAO of the user profile rows (UserProfileModel); it declares no queries. */
public interface UserProfileDao {
}
