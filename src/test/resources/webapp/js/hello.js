function hello() {
	return "hello";
}
