function world() {
	return "world";
}
